// Stand-in for a paired Wear OS watch reached through Play services' Wearable data layer (absent here): it delivers the messages a test gives it and records what the app sends.
package stubs.watch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One watch node. While appActive its node has the capability "watch_app_active"; messages given
 * to deliver reach the app's listeners on the main looper; sent messages and put data items are
 * kept in sent and dataItems.
 */
public final class StandInWatch implements Node {
    public volatile boolean appActive = true;
    public final List<Message> sent = new CopyOnWriteArrayList<>();
    public final List<PutDataRequest> dataItems = new CopyOnWriteArrayList<>();
    public final List<MessageClient.OnMessageReceivedListener> listeners = new CopyOnWriteArrayList<>();
    public final Messages messages;
    public final Capabilities capabilities;
    public final Data data;
    public final Nodes nodes;

    public StandInWatch(Context context) {
        messages = new Messages(context);
        capabilities = new Capabilities(context);
        data = new Data(context);
        nodes = new Nodes(context);
    }

    /** The watch sends a message to the app. */
    public void deliver(String path, byte[] bytes) {
        Message message = new Message(getId(), path, bytes);
        for (MessageClient.OnMessageReceivedListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onMessageReceived(message));
        }
    }

    @Override
    public String getId() {
        // A fixed id for the one node, where real nodes carry ids assigned by the data layer.
        return "watch1";
    }

    @Override
    public String getDisplayName() {
        return "Watch";
    }

    @Override
    public boolean isNearby() {
        return true;
    }

    /** A message; nodeId is the sender for delivered ones and the target for sent ones. */
    public static final class Message implements MessageEvent {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }

        @Override
        public int getRequestId() {
            // Always 0, where real messages carry the id of their request.
            return 0;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getSourceNodeId() {
            return nodeId;
        }
    }

    /**
     * Tasks built here fail with UnsupportedOperationException, where the real clients carry out
     * the call.
     */
    private static <T> Task<T> unsupported() {
        return Tasks.forException(new UnsupportedOperationException("not offered by the stand-in"));
    }

    public final class Messages extends MessageClient {
        Messages(Context context) {
            super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        @Override
        public Task<Integer> sendMessage(String nodeId, String path, byte[] bytes) {
            // Any node id other than this watch's fails with UnsupportedOperationException, rather
            // than with the real client's failure for an unconnected node.
            if (!getId().equals(nodeId)) {
                return unsupported();
            }
            sent.add(new Message(nodeId, path, bytes));
            // The task's result is the count of messages sent so far, not the request id the real
            // client gives.
            return Tasks.forResult(sent.size());
        }

        @Override
        public Task<byte[]> sendRequest(String nodeId, String path, byte[] bytes) {
            return unsupported();
        }

        @Override
        public Task<Void> addListener(OnMessageReceivedListener listener) {
            listeners.add(listener);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> addListener(OnMessageReceivedListener listener, Uri uri, int filter) {
            // The URI and filter are ignored, so the listener hears every message, unlike the real
            // client, which passes it only messages matching them.
            return addListener(listener);
        }

        @Override
        public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
            return Tasks.forResult(listeners.remove(listener));
        }

        @Override
        public Task<Void> addRpcService(RpcService service, String path) {
            return unsupported();
        }

        @Override
        public Task<Void> addRpcService(RpcService service, String path, String nodeId) {
            return unsupported();
        }

        @Override
        public Task<Boolean> removeRpcService(RpcService service) {
            return unsupported();
        }
    }

    public final class Capabilities extends CapabilityClient {
        Capabilities(Context context) {
            super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        @Override
        public Task<CapabilityInfo> getCapability(String name, int filter) {
            // The filter argument is ignored, where the real client uses it to choose between
            // reachable and all nodes.
            Set<Node> found = appActive && "watch_app_active".equals(name)
                    ? Collections.singleton(StandInWatch.this) : Collections.emptySet();
            return Tasks.forResult(new CapabilityInfo() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public Set<Node> getNodes() {
                    return found;
                }
            });
        }

        @Override
        public Task<Map<String, CapabilityInfo>> getAllCapabilities(int filter) {
            return unsupported();
        }

        @Override
        public Task<Void> addLocalCapability(String name) {
            return unsupported();
        }

        @Override
        public Task<Void> removeLocalCapability(String name) {
            return unsupported();
        }

        @Override
        public Task<Void> addListener(OnCapabilityChangedListener listener, String name) {
            return unsupported();
        }

        @Override
        public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filter) {
            return unsupported();
        }

        @Override
        public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String name) {
            return unsupported();
        }

        @Override
        public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
            return unsupported();
        }
    }

    public final class Data extends DataClient {
        Data(Context context) {
            super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        @Override
        public Task<DataItem> putDataItem(PutDataRequest request) {
            dataItems.add(request);
            // The request is kept but the task's result is null, where the real client gives the
            // stored DataItem.
            return Tasks.forResult(null);
        }

        @Override
        public Task<DataItem> getDataItem(Uri uri) {
            return unsupported();
        }

        @Override
        public Task<DataItemBuffer> getDataItems() {
            return unsupported();
        }

        @Override
        public Task<DataItemBuffer> getDataItems(Uri uri) {
            return unsupported();
        }

        @Override
        public Task<DataItemBuffer> getDataItems(Uri uri, int filter) {
            return unsupported();
        }

        @Override
        public Task<Integer> deleteDataItems(Uri uri) {
            return unsupported();
        }

        @Override
        public Task<Integer> deleteDataItems(Uri uri, int filter) {
            return unsupported();
        }

        @Override
        public Task<GetFdForAssetResponse> getFdForAsset(Asset asset) {
            return unsupported();
        }

        @Override
        public Task<GetFdForAssetResponse> getFdForAsset(DataItemAsset asset) {
            return unsupported();
        }

        @Override
        public Task<Void> addListener(OnDataChangedListener listener) {
            return unsupported();
        }

        @Override
        public Task<Void> addListener(OnDataChangedListener listener, Uri uri, int filter) {
            return unsupported();
        }

        @Override
        public Task<Boolean> removeListener(OnDataChangedListener listener) {
            return unsupported();
        }
    }

    public final class Nodes extends NodeClient {
        Nodes(Context context) {
            super(context, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        @Override
        public Task<Node> getLocalNode() {
            return unsupported();
        }

        @Override
        public Task<List<Node>> getConnectedNodes() {
            // Always this one watch, whatever appActive is, where the real list follows which
            // devices are connected.
            return Tasks.forResult(Collections.singletonList(StandInWatch.this));
        }

        @Override
        public Task<String> getCompanionPackageForNode(String nodeId) {
            return unsupported();
        }

        @Override
        public Task<String> getNodeId(String nodeId) {
            return unsupported();
        }
    }
}
