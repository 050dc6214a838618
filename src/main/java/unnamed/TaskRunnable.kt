/*
 * Runs one numbered unit of work: taskType picks a branch, and payload is cast to the type that
 * branch expects, so a mismatched pair throws ClassCastException. Most branches finish an
 * asynchronous job by dismissing a dialog and reloading a list, calling a done callback, notifying
 * listeners waiting on ad SDK setup, or reloading banner ads. Branch 14 shows an interstitial or
 * starts a retry thread. Branch 15 reads every stored alarm, finds the earliest upcoming time
 * among coupons whose status is "ing", saves their IDs and sets one exact alarm, or cancels it
 * when nothing is due.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.braleria.wcoupon.R
import com.braleria.wcoupon.WCReminder
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.common.MoPub
import app.ui2.InterstitialManager
import app.ui2.StringTableA
import app.ui2.AdsInitializer
import app.ui2.MoPubInitializer
import app.ui2.AutoBackupRunnable
import app.ui2.AutoBackupTask
import app.ui2.BannerAds
import app.ui2.CouponCleanupTask
import app.ui2.CouponDatabase
import app.ui2.DelayedPost
import app.ui2.DoneCleanupTask
import app.ui2.ExpiredCouponCleaner
import app.ui2.MainListFragment
import app.ui2.NavigationDrawerFragment
import app.ui2.NetworkRefreshRunnable
import app.ui2.SaveEntriesTask
import app.ui2.DbInitTask
import app.ui2.splitToArray
import java.util.Calendar

/**
 * Both fields are fixed at construction, so one instance always repeats the same branch with the
 * same payload.
 */
class TaskRunnable(val taskType: Int, val payload: Any) : Runnable {
	override fun run() {
		when (taskType) {
			0 -> {
				val task = payload as DbInitTask
				val activity = task.activity
				val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
				val fragment = NavigationDrawerFragment()
				fragmentTransaction.replace(R.id.MenuLayout, fragment, "MenuFragment")
				fragmentTransaction.commit()
				// FragmentTransaction.commit only schedules the replace, so the drawer fragment
				// may not be attached yet when goToFragment runs.
				activity.goToFragment(activity.pendingFragment)
				activity.restored = true
			}
			1 -> {
				(payload as Runnable).run()
			}
			2 -> {
				val task = payload as DoneCleanupTask
				task.task.dismiss()
				task.parent.parent.loadEntries()
			}
			3 -> {
				val task = payload as CouponCleanupTask
				task.dialog.dismiss()
				task.task.parent.loadCoupons()
			}
			4 -> {
				val task = payload as SaveEntriesTask
				task.dialog.dismiss()
				// The reload target is reached four owner levels above the task.
				task.owner.owner.owner.owner.loadCoupons()
			}
			5 -> {
				val task = payload as ExpiredCouponCleaner
				task.dialog.dismiss()

				MainListFragment.openCouponFragment(task.owner.owner.owner.owner, 0L, false)
				task.owner.owner.owner.owner.context?.let {
					FirebaseAnalytics.getInstance(it).logEvent("user_action_clear_example", null)
				}
			}
			6 -> {
				val options = (payload as AutoBackupTask).options
				options?.onDone()
			}
			7 -> {
				val options = (payload as AutoBackupRunnable).task.callback
				options?.onDone()
			}
			8 -> {
				val adsInitializer = payload as AdsInitializer
				// The flag is cleared before listeners are called, so a second run of this branch
				// does nothing.
				if (adsInitializer.initializing) {
					adsInitializer.initializing = false
					adsInitializer.initialized = true
					for (listener in adsInitializer.pending) {
						// The status map is fetched again for each listener, and each listener
						// gets true only if the adapter named by the lookup entry reports READY.
						val adapterStatusMap = MobileAds.getInitializationStatus().adapterStatusMap
						val adapterName = StringTableA.lookup[0] ?: ""
						listener.onInitialized(adapterStatusMap.get(adapterName)?.initializationState == AdapterStatus.State.READY)
					}
					// Clearing the list means each waiting listener is notified once.
					adsInitializer.pending.clear()
				}
			}
			9 -> {
				val moPubInitializer = payload as MoPubInitializer
				if (moPubInitializer.initializing) {
					moPubInitializer.initializing = false

					for (listener in moPubInitializer.pendingListeners) {
						listener.onInitialized(MoPub.isSdkInitialized())
					}
					moPubInitializer.pendingListeners.clear()
				}
			}
			10 -> {
				val task = payload as NetworkRefreshRunnable
				task.callback.bannerAds.loadAds()
			}
			11 -> {
				val bannerAds = payload as BannerAds
				// The retry flag is reset even when the reload is skipped, so a later retry can be
				// scheduled.
				bannerAds.retryPending = false
				if (bannerAds.isStarted && bannerAds.shouldReload()) {
					bannerAds.loadAds()
				}
			}
			12 -> {
				val bannerAds = payload as BannerAds
				bannerAds.loadAds()
			}
			13 -> {
				val bannerAds = payload as BannerAds
				bannerAds.loadAds()
			}
			14 -> {
				val post = payload as DelayedPost
				var shown = false
				post.context?.let {
					if (InterstitialManager.isAdAvailable(1)) {
						post.progressDialog?.dismiss()
						InterstitialManager.showAd(it, false, 1)
						shown = true
					}
				}

				if (!shown) {
					// Each retry is a new DelayedPost with index one higher; starting at index 0
					// with limit 3, indexes 0 to 2 spawn another try and index 3 dismisses the
					// dialog.
					if (post.index < post.limit) {
						Thread(DelayedPost(post.delayMillis, post.context, post.progressDialog, post.index + 1, post.limit)).start()
					} else {
						post.progressDialog?.dismiss()
					}
				}
			}
			15 -> {
				val context = payload as Context

				val db = CouponDatabase(context).apply {
					open(1)
				}
				// A time of 0 means no alarm has been chosen yet.
				var nextAlarmResultIds = ""
				var nextAlarmResultTime = 0L
				db.database.query(true, "alarmdatum",
					arrayOf("a_id", "a_couponid", "a_mode", "a_when"),
					null, null, null, null, null, null)?.run {
					moveToFirst()
					for (j in 0 until count) {
						// An unparsable coupon ID becomes 0, and that row is skipped below.
						val couponId = try {
							getString(getColumnIndex("a_couponid")).toLong()
						} catch (e: Exception) {
							0L
						}
						val alarmMode = try {
							getString(getColumnIndex("a_mode")).toInt()
						} catch (e: Exception) {
							0
						}
						val alarmWhen = getString(getColumnIndex("a_when"))

						if (couponId != 0L) {
							// Only the first row of the coupon cursor is checked, and the cursor
							// is closed either way.
							val statusEnabled = db.getCoupon(couponId)?.run {
								(count > 0 && getString(getColumnIndex("c_status")) == "ing").also { close() }
							} ?: false
							if (statusEnabled) {
								val rightNow = Calendar.getInstance()
								// Mode 1 repeats an interval from the first stamp, mode 2 fires
								// daily at a clock time, and any other mode yields -1, which is
								// ignored.
								val alarmTime = when (alarmMode) {
									1 -> {
										val nowMillis = rightNow.timeInMillis
										val minutes = try {
											alarmWhen.toLong()
										} catch (e: Exception) {
											0L
										}
										// Minutes become milliseconds; for example 90 gives
										// 5,400,000.
										var interval = minutes * 60000L
										db.getStampsByCoupon(couponId)?.run {
											var cycled = -1L
											if (count > 0) {
												val stampTime = try {
													getString(getColumnIndex("s_time")).toLong()
												} catch (e: Exception) {
													0L
												}
												// Seconds and milliseconds are cleared so the alarm
												// lands on a whole minute.
												var time = Calendar.getInstance().apply {
													timeInMillis = stampTime
													set(Calendar.SECOND, 0)
													set(Calendar.MILLISECOND, 0)
												}.timeInMillis
												// Example: stamp at 08:00, interval 30 minutes, now
												// 10:15 the same day; 08:30 is past, so the step
												// becomes one day and the result is 08:30 the next
												// day.
												if (time != 0L && interval != 0L) {
													// First step by the stored interval, then daily until not in the past
													while (true) {
														time += interval
														if (time >= nowMillis) {
															break
														}
														interval = AlarmManager.INTERVAL_DAY
													}
													cycled = time
												}
											}
											close()
											cycled
										} ?: -1L
									}
									2 -> {
										if (alarmWhen.contains(":")) {
											val parts = splitToArray(alarmWhen, ':', 2)
											val hourText = parts[0]
											// A bad hour or minute falls back to 24 or 60, which
											// fails the range check below and gives -1.
											val hour = try {
												hourText.toInt()
											} catch (e: Exception) {
												24
											}
											val minuteText = parts[1]
											val minute = try {
												minuteText.toInt()
											} catch (e: Exception) {
												60
											}
											val nowHour = rightNow.get(Calendar.HOUR_OF_DAY)
											val nowMinute = rightNow.get(Calendar.MINUTE)
											if (hour >= 0 && 23 >= hour && minute >= 0 && 59 >= minute) {
												rightNow.apply {
													// Example: now 14:30 (870 minutes) and target 09:15
													// (555) moves the alarm to tomorrow; an equal time
													// also moves it, so an alarm never fires for the
													// current minute.
													if (nowHour * 60 + nowMinute >= hour * 60 + minute) {
														add(Calendar.DATE, 1)
													}
													set(Calendar.HOUR_OF_DAY, hour)
													set(Calendar.MINUTE, minute)
													set(Calendar.SECOND, 0)
													set(Calendar.MILLISECOND, 0)
												}.timeInMillis
											} else {
												-1L
											}
										} else {
											-1L
										}
									}
									else -> {
										-1L
									}
								}

								if (alarmTime != -1L) {
									// Coupons that share the earliest time are collected as
									// space-separated IDs, for example "5 9".
									if (nextAlarmResultTime == 0L || alarmTime < nextAlarmResultTime) {
										nextAlarmResultIds = couponId.toString()
										nextAlarmResultTime = alarmTime
									} else if (alarmTime == nextAlarmResultTime) {
										nextAlarmResultIds += " $couponId"
									}
								}
							}
						}

						moveToNext()
					}
					close()
				}

				try {
					// The same request code and Intent are used on every run, so setExact replaces
					// any alarm set before and cancel removes it.
					Intent(context, WCReminder::class.java).let { intent ->
						// FLAG_IMMUTABLE is required from targetSdk 31; without it getBroadcast throws
						// and nothing is scheduled.
						PendingIntent.getBroadcast(context, 0,
							intent,PendingIntent.FLAG_IMMUTABLE).let {
							(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).apply {
								// Nothing is due when no time was found or no IDs were collected,
								// so any pending alarm is cancelled.
								if (nextAlarmResultTime == 0L || nextAlarmResultIds.trim { c -> c <= ' ' }.isEmpty()) {
									cancel(it)
								} else {
									// The IDs saved here are stored under "NearAlarmIDs" next to
									// the alarm that is set for them.
									db.database.beginTransaction()
									try {
										db.putEtc("NearAlarmIDs", nextAlarmResultIds.trim())
										db.database.setTransactionSuccessful()
									} catch (e: Exception) {
										// The alarm is still scheduled when saving the IDs fails
									} finally {
										db.database.endTransaction()
									}
									// RTC_WAKEUP takes wall-clock milliseconds and wakes the
									// device.
									setExact(AlarmManager.RTC_WAKEUP, nextAlarmResultTime, it)
								}
							}
						}
					}
				} catch (e: Exception) {}

				// The helper is closed after either path, since any scheduling error is caught and
				// ignored above.
				db.dbHelper.close()
			}
		}
	}
}
