package share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.sugar.R;
import com.teltano.sugar.SugarActivity;

public class ShareHandler extends ActivityHandler {

    public ShareHandler(SugarActivity activity) {
        super(activity);
    }

    /**
     * Joins title and subject with one space and sets EXTRA_TEXT only if the result is non-empty.
     * For example, "A" and "B" give "A B", and null and "B" give "B".
     */
    private static Intent createShareIntent(Uri imageUrl, String title, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
        }
        if (!TextUtils.isEmpty(subject)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(subject);
        }
        if (builder.length() > 0) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        }
        if (imageUrl != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUrl);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("text/plain");
        }
        return shareIntent;
    }

    @Override
    public void share(int channelType, String imgPath, String title, String desc, String url) {
        // Nothing is shared once the activity is gone.
        if (getActivity() == null) {
            return;
        }
        String subject;
        // The description follows the title after a space, and url is appended after both, so the
        // shared text reads "title desc url"; an empty title leaves the description alone.
        if (TextUtils.isEmpty(desc)) {
            subject = title;
        } else {
            subject = TextUtils.isEmpty(title) ? desc : title + ' ' + desc;
        }
        // A null URI from getImageUri turns this into a text-only share.
        Intent shareIntent = createShareIntent(getImageUri(imgPath), subject, url);
        launch(Intent.createChooser(shareIntent, getActivity().getString(R.string.defaultStringId)));
    }
}
