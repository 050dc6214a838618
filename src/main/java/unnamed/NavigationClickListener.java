/*
 * Click handler for a DateTimePicker's controls, with kind picking the action. Kind 0 switches
 * between date and time mode, and kinds 1 and 2 move the month pager one step back or forward. A
 * step is refused when the month it reaches would fall outside minYear..maxYear, or when the pager
 * index would leave 0..199.
 */
package unnamed;

import android.view.View;

import app.ui2.DateTimePicker;

public final class NavigationClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public NavigationClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((DateTimePicker) target).isDateMode = !((DateTimePicker) target).isDateMode;
                ((DateTimePicker) target).updateVisibility();
                break;
            case 1: {
                DateTimePicker picker = (DateTimePicker) target;
                int year = picker.displayYear;
                // stepping back from January moves into the previous year
                if ((picker.displayMonth - 1 == 0 ? year - 1 : year) >= picker.minYear) {
                    // For example, displayMonth 1 in minYear gives year minYear - 1, so the step
                    // is refused; otherwise the pager index drops by one.
                    int item = picker.pager.getCurrentItem() - 1;
                    if (item >= 0 && 200 > item) {
                        picker.pager.setCurrentItem(item);
                    }
                }
                break;
            }
            case 2: {
                DateTimePicker picker = (DateTimePicker) target;
                int year = picker.displayYear;
                // stepping forward from December moves into the next year
                if ((picker.displayMonth + 1 == 13 ? year + 1 : year) <= picker.maxYear) {
                    // For example, displayMonth 12 in maxYear gives year maxYear + 1, so the step
                    // is refused; the index must also stay below 200.
                    int item = picker.pager.getCurrentItem() + 1;
                    if (item >= 0 && 200 > item) {
                        picker.pager.setCurrentItem(item);
                    }
                }
                break;
            }
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

}
