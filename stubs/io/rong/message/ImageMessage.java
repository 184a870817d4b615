// Stand-in for RongCloud's ImageMessage: an image body. The SDK uploads the image when it is sent
// and sets the remote address; in-process the file stays where it is, so the store sets the local
// address as the remote one.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    /**
     * The thumbnail has no getter in this stub; the SDK's ImageMessage returns it from
     * getThumUri().
     */
    private final Uri thumUri;
    private final Uri localUri;
    private Uri remoteUri;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
