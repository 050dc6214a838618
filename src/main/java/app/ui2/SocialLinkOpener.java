/*
 * Opens a support contact or a social page from a menu choice string, using the settings fragment
 * to start activities. Each social case tries the app first and falls back to a web address if
 * starting that intent throws. Unknown choices do nothing.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;

import com.braleria.wcoupon.R;

public final class SocialLinkOpener implements MenuSelectCallback {
    public final SettingsFragment activity;

    public SocialLinkOpener(SettingsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String item) {
        switch (item) {
            case "EMAIL":
                try {
                    // SENDTO with a bare mailto: URI limits the chooser to email apps; the
                    // recipient and subject go in as extras.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    String[] addresses = {"support@mail.example"};
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, addresses);
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    StringBuilder sb = new StringBuilder();
                    // Without a context the app name can't be read, so nothing is started.
                    if (activity.ctx == null) return;
                    sb.append(activity.ctx.getString(R.string.app_name));
                    sb.append(" - Android");
                    email.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
                    // If no app accepts the intent, the exception is swallowed below and nothing
                    // is shown.
                    activity.startActivity(email);
                } catch (Exception e) {
                }
                break;
            case "FACEBOOK":
                try {
                    // This throws when no installed app handles the scheme, which sends control to
                    // the web fallback.
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    activity.startActivity(fb);
                } catch (Exception e) {
                    Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleApp"));
                    activity.startActivity(fb);
                }
                break;
            case "INSTAGRAM":
                try {
                    Intent insta = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sampleapp"));
                    // Pinning the package makes the start fail when that app is missing, which
                    // triggers the web fallback without the package.
                    insta.setPackage("com.instagram.android");
                    activity.startActivity(insta);
                } catch (Exception e) {
                    Intent insta = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampleapp"));
                    activity.startActivity(insta);
                }
                break;
            case "TWITTER":
                try {
                    Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=SampleApp"));
                    activity.startActivity(twitter);
                } catch (Exception e) {
                    Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleApp"));
                    activity.startActivity(twitter);
                }
                break;
        }
    }
}
