/*
 * Intercepts rich-content commits from an input method. The PropertyCommand gets the commit first,
 * and only when it returns false does the wrapped InputConnection receive it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper 
{
	public final PropertyCommand contentListener;

	public ContentCommitConnection(InputConnection connection,
			PropertyCommand contentListener) 
	{
		super(connection, false);
		this.contentListener = contentListener;
	}
	
	@Override
	public final boolean commitContent(InputContentInfo inputContentInfo,
			int flags, Bundle opts) 
	{
		// The info is wrapped only on API 25 and up; otherwise the listener receives null.
		final ConnectContext inputInfo = 
			(inputContentInfo != null && Build.VERSION.SDK_INT >= 
			    Build.VERSION_CODES.N_MR1) ?
			    	new ConnectContext(new ContentInfoWrapper(inputContentInfo), (byte) 22) : null;
		if(contentListener.handleCommit(inputInfo, flags, opts)) return true;
		
		return super.commitContent(inputContentInfo, flags, opts);
	}
}
