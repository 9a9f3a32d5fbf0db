package unnamed;

import com.ixbevex.tech.ShareActivity;

public final class ShareData
{
    final ShareActivity activity;
    public String title;
    public String message;
    public String mimeType;

    public ShareData(ShareActivity activity)
    {
        this.activity = activity;
    }
}
