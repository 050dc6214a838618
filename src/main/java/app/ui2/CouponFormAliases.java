package app.ui2;

import android.content.Context;
import android.widget.EditText;

/*
 * The names CouponFormFragment constructs its listeners, its loader and its picker by
 * (shared/GAPS.md section 3); each is the existing class under that name.
 */

/** The save confirmation: BackgroundThreadListener. */
class SaveClickListener extends BackgroundThreadListener {
    SaveClickListener(CouponFormFragment owner) {
        super(owner);
    }
}

/** The name dialog's OK: TextSaveCallback. */
class NameClickListener extends TextSaveCallback {
    NameClickListener(CouponFormFragment parent, EditText edit) {
        super(parent, edit);
    }
}

/** The reward dialog's OK: TextSaveCallback2. */
class RewardClickListener extends TextSaveCallback2 {
    RewardClickListener(CouponFormFragment parent, EditText edit) {
        super(parent, edit);
    }
}

/** The kind list: StatusCallback. */
class KindClickListener extends StatusCallback {
    KindClickListener(CouponFormFragment parent) {
        super(parent);
    }
}

/** The unit dialog's OK: TextInputCallback. */
class UnitClickListener extends TextInputCallback {
    UnitClickListener(CouponFormFragment owner, EditText inputField) {
        super(owner, inputField);
    }
}

/** The numeric goal dialog's OK: InputConfirmListener. */
class GoalValueClickListener extends InputConfirmListener {
    GoalValueClickListener(CouponFormFragment fragment, EditText aEdit) {
        super(fragment, aEdit);
    }
}

/** The count goal list: ProgressTextListener. */
class GoalCountClickListener extends ProgressTextListener {
    GoalCountClickListener(CouponFormFragment fragment) {
        super(fragment);
    }
}

/** The reminder mode list: ReminderTimeCallback. */
class AlarmModeClickListener extends ReminderTimeCallback {
    AlarmModeClickListener(CouponFormFragment fragment) {
        super(fragment);
    }
}

/** The reminder days list: MinutesSetCallback. */
class AlarmDaysClickListener extends MinutesSetCallback {
    AlarmDaysClickListener(CouponFormFragment fragment) {
        super(fragment);
    }
}

/** The reminder time picker's result: TimePickedListener. */
class AlarmTimeSetListener extends TimePickedListener {
    AlarmTimeSetListener(CouponFormFragment fragment) {
        super(fragment);
    }
}

/** The name dialog's show listener: KeyboardShowListener. */
class NameShowListener extends KeyboardShowListener {
    NameShowListener(CouponFormFragment owner, EditText editText) {
        super(owner, editText);
    }
}

/** The form's loader: CouponLoadTask. */
class CouponLoader extends CouponLoadTask {
    CouponLoader(CouponFormFragment state) {
        super(state);
    }
}

/** The picker factory: CouponUiHelper.createDateTimePicker. */
final class DateTimePickers {
    private DateTimePickers() {
    }

    static DateTimePicker createDateTimePicker(Context context, int displayMode, int theme) {
        return CouponUiHelper.createDateTimePicker(context, displayMode, theme);
    }
}
