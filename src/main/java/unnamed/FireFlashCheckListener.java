/*
 * Sets the low four bits of the flash property's third word to 0 or 2 from the check box, then
 * sends the words back.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * "Fire flash" box of the speedlite dialog: the low four bits of word 1 of the flash property are
 * 2 when the flash does not fire.
 */
public final class FireFlashCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SpeedliteDialogFragment dialog;
    public final byte kind;

    public FireFlashCheckListener(SpeedliteDialogFragment dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        CameraHolder holder = dialog.cameraHolder;
        int[] words = holder.readWords();
        // With no property values read yet there is nothing to change.
        if (words == null) {
            return;
        }
        // Bits 4 and up are kept: 0x35 becomes 0x32 when unchecked and 0x30 when checked.
        words[2] = (words[2] & ~15) | (isChecked ? 0 : 2);
        holder.send(words, "fire flash", "" + isChecked);
    }
}
