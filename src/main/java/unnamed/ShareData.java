/*
 * Holds the path, MIME type and file name of something to share, tied to the given activity; the
 * strings start null.
 */
package unnamed;

import com.ixbevex.tech.ShareActivity;

public final class ShareData
{
    final ShareActivity activity;
    public String path;
    public String mimeType;
    public String fileName;

    public ShareData(ShareActivity activity)
    {
        this.activity = activity;
    }
}
