/*
 * Tries to open a link with whichever app handles it and reports whether any app did.
 */
package ad.reward.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeepLinkUtils {

    /**
     * @return true when an app took the link
     */
    public static boolean open(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        } catch (ActivityNotFoundException e) {
            // When no activity handles the link, false lets the caller take another path.
            return false;
        }
    }
}
