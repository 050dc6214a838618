/*
 * Does one UI step chosen by kind. Kind 0 shows a themed CvaDialogFragment for a done coupon
 * entry, either an information dialog or a reissue confirmation. Kind 1 replaces the main list's
 * rows with two lists and rebuilds the list. The owner, payload and extra are untyped and are cast
 * per kind, so the caller must pass the matching types.
 */
package unnamed

import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import app.ui2.AlarmListLoader
import app.ui2.CacheLoadTask
import app.ui2.CvaDialogFragment
import app.ui2.DoneCouponListFragment
import app.ui2.MainListFragment
import app.ui2.ColorUtil
import app.ui2.ReissueClickListener

internal class ReminderDialogTask : Runnable
{
	override fun run() {
		when (kind) {
			0 -> {
				// The captured flag chooses between the info dialog and the confirmation dialog
				val flag = payload as kotlin.jvm.internal.Ref.BooleanRef
				// When set, the dialog is titled with the coupon name and has only an OK button;
				// otherwise a confirmation dialog is shown whose OK runs ReissueClickListener.
				if (flag.element) {
					val couponParent = owner as CacheLoadTask
					// Context and theme come from the fragment that owns the CacheLoadTask. With
					// no context, no dialog is built and nothing is shown.
					val ctx = couponParent.owner.context
					val theme = couponParent.owner.theme
					var dialog: CvaDialogFragment? = null
					if (ctx != null) {
						dialog = CvaDialogFragment.newInstance(ctx).apply {
							setTitleBackgroundColor(0xFF_222222.toInt())
							setTitleTextColor(0xFF_FF_FF_FF.toInt())
							setMessageTextColor(ColorUtil.borderColor(theme, true))
							setMessageBackgroundColor(ColorUtil.textColor(theme, false))
							setButtonBarColor(ColorUtil.backgroundColor(theme))
							setPositiveStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
							setNeutralStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
							setNegativeStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
						}
					}

					dialog ?: return
					val selectedCoupon = extra as DoneCouponListFragment.CouponEntry
					dialog.setTitle(selectedCoupon.name)
					dialog.setMessage(R.string.fnl_rie)
					dialog.setPositiveButton(android.R.string.ok, null)

					// Showing the dialog needs the owner's context to be an ActivityWC for its
					// fragment manager.
					dialog.showDialog((couponParent.owner.context as ActivityWC).supportFragmentManager, null)
				} else {
					val couponParent = owner as CacheLoadTask
					val entry = extra as DoneCouponListFragment.CouponEntry
					val kindId = entry.kindId
					val couponType = entry.kind
					val ctx = couponParent.owner.context
					val theme = couponParent.owner.theme
					var dialog: CvaDialogFragment? = null
					if (ctx != null) {
						// This branch builds the dialog with the constructor and sets its context
						// directly, but applies the same colours as the information branch.
						dialog = CvaDialogFragment().apply {
							context = ctx
							setTitleBackgroundColor(0xFF_222222.toInt())
							setTitleTextColor(0xFF_FF_FF_FF.toInt())
							setMessageTextColor(ColorUtil.borderColor(theme, true))
							setMessageBackgroundColor(ColorUtil.textColor(theme, false))
							setButtonBarColor(ColorUtil.backgroundColor(theme))
							setPositiveStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
							setNeutralStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
							setNegativeStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
						}
					}

					dialog ?: return
					dialog.setTitle(R.string.fnl_ris)
					dialog.setMessage(R.string.fnl_raq)
					// ReissueClickListener gets the coupon id and kind id; Cancel has no listener.
					dialog.setPositiveButton(android.R.string.ok, ReissueClickListener(couponParent.owner, kindId, couponType))
					dialog.setNegativeButton(android.R.string.cancel, null)

					dialog.showDialog((couponParent.owner.context as ActivityWC).supportFragmentManager, null)
				}
			}
			// The old rows are cleared, then payload rows are added before extra rows, which fixes
			// their display order. If rows is null, nothing changes, but refreshRows still runs.
			1 -> {
				(this.owner as AlarmListLoader).outer.rows?.clear()

				(this.owner as AlarmListLoader).outer.rows?.addAll(payload as ArrayList<MainListFragment.CouponRow>)
				(this.owner as AlarmListLoader).outer.rows?.addAll(extra as ArrayList<MainListFragment.CouponRow>)

				MainListFragment.refreshRows((this.owner as AlarmListLoader).outer)
			}
			else -> throw NullPointerException()
		}
	}


	// Selects the branch in run; any value other than 0 or 1 throws.
	private val kind: Int
	// For kind 0, a BooleanRef that chooses the dialog; for kind 1, the first list of rows.
	private val payload: Any
	// A CacheLoadTask for kind 0 and an AlarmListLoader for kind 1.
	val owner: Any
	// For kind 0, the selected CouponEntry; for kind 1, the rows added after payload.
	private val extra: Any



	constructor(kind: Int, owner: Any, payload: Any, extra: Any) {
		this.kind = kind
		this.owner = owner
		this.payload = payload
		this.extra = extra
	}

}
