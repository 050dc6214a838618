/*
 * Static helpers for the UI layer. They seed the coupon database with example coupons chosen by
 * the device language, give a view a white rounded background with a grey border that can darken
 * on press, and build a Google Sign-In client. The methods share no state, and each works only on
 * its arguments.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Objects;

import app.ui2.CouponDatabase;
import app.common.DrawableFactory;

/**
 * Abstract only so it is not instantiated; each of its three methods is static.
 */
public abstract class AppUtils {

    /**
     * Each sample follows the same order: insert a kind, insert a coupon using the returned kind
     * id, mark the coupon "exm", add its stamps, then call insertNowCoupon. The coupon id must
     * exist before any stamp or status call, so the steps cannot be reordered. Nothing checks for
     * existing rows, so a second call inserts a second set.
     */
    public static void seedSampleData(Context context, CouponDatabase db) {
        /*Initializing database with sample data*/
        if (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
            // Kinds passed 0 as the first argument carry a unit and stamp amounts, while kinds
            // passed 1 use an empty unit and stamps of amount 0. Here the six amounts 4500, 3900,
            // 3900, 3900, 4500 and 4800 add up to 25500.
            long kindId = db.insertCouponKind(0, "(예제) 캡슐 커피 머신 사기", "커피 한 잔씩 참아서 머신을 사자!", 399000, "원", 3900, 4500, 0);
            long couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            // Stamp times are listed in ascending order within each sample.
            db.insertStamp(couponId, 1367549994000L, 4500, "");
            db.insertStamp(couponId, 1367812346000L, 3900, "");
            db.insertStamp(couponId, 1368160030000L, 3900, "");
            db.insertStamp(couponId, 1368416011000L, 3900, "");
            db.insertStamp(couponId, 1368613251000L, 4500, "");
            db.insertStamp(couponId, 1369020039000L, 4800, "");
            // insertNowCoupon receives consecutive numbers in insertion order: 1 to 4 here and 1
            // to 2 in the English branch.
            db.insertNowCoupon(couponId, 1);

            // The seven amounts 1250, 1700, 1550, 1450, 1600, 2100 and 1300 sum to 10950, against
            // the 15000 passed as the third argument.
            kindId = db.insertCouponKind(0, "(예제) 15000m 수영하기", "열심히 운동한 날 위해 치킨+맥주!", 15000, "m", 0, 0, 0);
            couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            db.insertStamp(couponId, 1366970910000L, 1250, "60분 걸림");
            db.insertStamp(couponId, 1367246178000L, 1700, "75분 걸림");
            db.insertStamp(couponId, 1367581695000L, 1550, "65분 걸림");
            db.insertStamp(couponId, 1367846930000L, 1450, "60분 걸림");
            db.insertStamp(couponId, 1367922995000L, 1600, "60분 걸림");
            db.insertStamp(couponId, 1368017157000L, 2100, "80분 걸림");
            db.insertStamp(couponId, 1368095610000L, 1300, "40분 걸림");
            db.insertNowCoupon(couponId, 2);

            // Five stamps against the 8 passed as the third argument, each with amount 0 and a
            // note.
            kindId = db.insertCouponKind(1, "(예제) 지호 학생 수학 과외하기", "과외비로 소고기 배터지게 사묵기!", 8, "", 0, 0, 0);
            couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            db.insertStamp(couponId, 1365681630000L, 0, "타원의 방정식 진도");
            db.insertStamp(couponId, 1366080365000L, 0, "타원의 방정식 문제 풀이");
            db.insertStamp(couponId, 1366263198000L, 0, "쌍곡선의 방정식 진도");
            db.insertStamp(couponId, 1366716814000L, 0, "쌍곡선의 방정식 문제 풀이");
            db.insertStamp(couponId, 1366892466000L, 0, "백터와 그 연산 진도");
            db.insertNowCoupon(couponId, 3);

            // Six stamps against 20; the English branch repeats them with the same times.
            kindId = db.insertCouponKind(1, "(예제) 헬스장 가기 20회", "단백질 보충을 위한 한우 폭풍 흡입!", 20, "", 0, 0, 0);
            couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            db.insertStamp(couponId, 1365671630000L, 0, "");
            db.insertStamp(couponId, 1366080365000L, 0, "");
            db.insertStamp(couponId, 1366263198000L, 0, "");
            db.insertStamp(couponId, 1366716814000L, 0, "");
            db.insertStamp(couponId, 1366892466000L, 0, "");
            db.insertStamp(couponId, 1366903466000L, 0, "");
            db.insertNowCoupon(couponId, 4);
        } else {
            // The English branch repeats the Korean swimming and gym samples with the same times
            // and amounts, without notes, and leaves out the other two.
            long kindId = db.insertCouponKind(0, "(e.g.) Swimming 15000m", "A chocolate cake as a reward!", 15000, "m", 0, 0, 0);
            long couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            db.insertStamp(couponId, 1366970910000L, 1250, "");
            db.insertStamp(couponId, 1367246178000L, 1700, "");
            db.insertStamp(couponId, 1367581695000L, 1550, "");
            db.insertStamp(couponId, 1367846930000L, 1450, "");
            db.insertStamp(couponId, 1367922995000L, 1600, "");
            db.insertStamp(couponId, 1368017157000L, 2100, "");
            db.insertStamp(couponId, 1368095610000L, 1300, "");
            db.insertNowCoupon(couponId, 1);

            kindId = db.insertCouponKind(1, "(e.g.) Go to the gym (20 times)", "Have a barbecue party as a reward!", 20, "", 0, 0, 0);
            couponId = db.insertCoupon(kindId);
            db.updateCouponStatus(couponId, "exm");
            db.insertStamp(couponId, 1365671630000L, 0, "");
            db.insertStamp(couponId, 1366080365000L, 0, "");
            db.insertStamp(couponId, 1366263198000L, 0, "");
            db.insertStamp(couponId, 1366716814000L, 0, "");
            db.insertStamp(couponId, 1366892466000L, 0, "");
            db.insertStamp(couponId, 1366903466000L, 0, "");
            db.insertNowCoupon(couponId, 2);
        }
    }

    /**
     * Gives view a solid white rounded background with a thin border, and applies the padding in
     * pixels. With downeffect true, the border turns dark grey while the view is pressed, selected
     * or focused; otherwise it stays light grey in every state.
     */
    @SuppressLint("NewApi")
    public static void applyRoundedButtonStyle(Context context, View view, int left, int top, int right, int bottom, boolean downeffect) {
        // The two drawables are identical except for stroke colour. pressedShape has the darker border and
        // is used for pressed, selected and focused. normalShape has the lighter border and is the
        // default.
        GradientDrawable pressedShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.WHITE, Color.WHITE});
        GradientDrawable normalShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.WHITE, Color.WHITE});
        pressedShape.setGradientRadius(90);
        normalShape.setGradientRadius(90);
        // Without a context, fixed pixel values are used: corner 6 and stroke 3. With a context,
        // 2dp and 1dp are converted by DrawableFactory.applyDimension.
        pressedShape.setCornerRadius(context == null ? 6 : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2f));
        normalShape.setCornerRadius(context == null ? 6 : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2f));
        // The stroke width is an int, so the converted value is truncated toward zero.
        pressedShape.setStroke(context == null ? 3 : (int) DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 1f), 0xFF484848);
        normalShape.setStroke(context == null ? 3 : (int) DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 1f), 0xFFCDCDCD);
        StateListDrawable states;
        if (downeffect) {
            states = new StateListDrawable();
            // StateListDrawable uses the first entry whose states all match. The empty set matches
            // every state, so it must stay last, or the dark border would never show.
            states.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
            states.addState(new int[]{android.R.attr.state_selected}, pressedShape);
            states.addState(new int[]{android.R.attr.state_focused}, pressedShape);
            states.addState(new int[]{}, normalShape);
        } else {
            states = new StateListDrawable();
            states.addState(new int[]{}, normalShape);
        }

        // Padding is set after the background, so the given values are what the view keeps.
        view.setBackground(states);

        view.setPadding(left, top, right, bottom);
    }

    /**
     * Null options throw NullPointerException with message "null reference" before the client is
     * constructed.
     */
    public static GoogleSignInClient createSignInClient(Context context, GoogleSignInOptions options) {
        return GoogleSignIn.getClient(context, Objects.requireNonNull(options, "null reference"));
    }
}
