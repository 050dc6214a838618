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
 * Each task type casts the payload to its own class, and a mismatched payload throws
 * ClassCastException.
 */
class TaskRunnable(val taskType: Int, val payload: Any) : Runnable {
	override fun run() {
		when (taskType) {
			0 -> {
				val task0 = payload as DbInitTask
				val activity0 = task0.activity
				val fragmentTransaction0 = activity0.supportFragmentManager.beginTransaction()
				val frag0 = NavigationDrawerFragment()
				fragmentTransaction0.replace(R.id.MenuLayout, frag0, "MenuFragment")
				fragmentTransaction0.commit()
				activity0.goToFragment(activity0.pendingFragment)
				activity0.restored = true
			}
			1 -> {
				(payload as Runnable).run()
			}
			2 -> {
				val task1 = payload as DoneCleanupTask
				task1.task.dismiss()
				task1.owner.fragment.loadEntries()
			}
			3 -> {
				val task2 = payload as CouponCleanupTask
				task2.dialog.dismiss()
				task2.task.fragment.loadEntries()
			}
			4 -> {
				val task3 = payload as SaveEntriesTask
				task3.dialog.dismiss()
				task3.owner.outer.parent.fragment.loadCoupons()
			}
			5 -> {
				val task4 = payload as ExpiredCouponCleaner
				task4.dialog.dismiss()

				MainListFragment.openCouponFragment(task4.owner.outer.parent.fragment, 0L, false)
				task4.owner.outer.parent.fragment.context?.let {
					FirebaseAnalytics.getInstance(it).logEvent("user_action_clear_example", null)
				}
			}
			6 -> {
				val options0 = (payload as AutoBackupTask).options
				options0?.onDone()
			}
			7 -> {
				val options1 = (payload as AutoBackupRunnable).task.options
				options1?.onDone()
			}
			8 -> {
				val adsInitializer = payload as AdsInitializer
				// Listeners are drained only on the first completion, so a repeated run does not
				// notify them twice.
				if (adsInitializer.initializing) {
					adsInitializer.initializing = false
					adsInitializer.initialized = true
					for (listener1 in adsInitializer.pending) {
						val adapterStatusMap = MobileAds.getInitializationStatus().adapterStatusMap
						val adapterName = StringTableA.lookup[0] ?: ""
						listener1.onInitialized(adapterStatusMap.get(adapterName)?.initializationState == AdapterStatus.State.READY)
					}
					adsInitializer.pending.clear()
				}
			}
			9 -> {
				val moPubInitializer = payload as MoPubInitializer
				if (moPubInitializer.initializing) {
					moPubInitializer.initializing = false

					for (listener1 in moPubInitializer.pendingListeners) {
						listener1.onInitialized(MoPub.isSdkInitialized())
					}
					moPubInitializer.pendingListeners.clear()
				}
			}
			10 -> {
				val task5 = payload as NetworkRefreshRunnable
				task5.callback.bannerAds.loadAds()
			}
			11 -> {
				val bannerAds0 = payload as BannerAds
				// The pending flag clears before the check, so a later retry can be queued even
				// when no load happens now.
				bannerAds0.retryPending = false
				if (bannerAds0.isStarted && bannerAds0.shouldReload()) {
					bannerAds0.loadAds()
				}
			}
			12 -> {
				val bannerAds1 = payload as BannerAds
				bannerAds1.loadAds()
			}
			13 -> {
				val bannerAds2 = payload as BannerAds
				bannerAds2.loadAds()
			}
			14 -> {
				val post0 = payload as DelayedPost
				var shown0 = false
				post0.context?.let {
					if (InterstitialManager.isAdAvailable(1)) {
						post0.callback?.dismiss()
						InterstitialManager.showAd(it, false, 1)
						shown0 = true
					}
				}

				if (!shown0) {
					// The attempt is retried on a new thread with index plus one until the limit,
					// and the callback is dismissed once the limit is reached without an ad.
					if (post0.index < post0.limit) {
						Thread(DelayedPost(post0.delayMillis, post0.context, post0.callback, post0.index + 1, post0.limit)).start()
					} else {
						post0.callback?.dismiss()
					}
				}
			}
			15 -> {
				val context0 = payload as Context

				val db0 = CouponDatabase(context0).apply {
					open(1)
				}
				var nextAlarmResultIds = ""
				var nextAlarmResultTime = 0L
				db0.database.query(true, "alarmdatum",
					arrayOf("a_id", "a_couponid", "a_mode", "a_when"),
					null, null, null, null, null, null)?.run {
					moveToFirst()
					for (j in 0 until count) {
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

						// A coupon ID that failed to parse became 0 and is skipped.
						if (couponId != 0L) {
							// Only coupons whose status is "ing" get an alarm, and the coupon
							// cursor is closed either way.
							val statusEnabled = db0.getCoupon(couponId)?.run {
								(count > 0 && getString(getColumnIndex("c_status")) == "ing").also { close() }
							} ?: false
							if (statusEnabled) {
								val rightNow0 = Calendar.getInstance()
								val alarmTime = when (alarmMode) {
									1 -> {
										val nowMillis = rightNow0.timeInMillis
										val minutes0 = try {
											alarmWhen.toLong()
										} catch (e: Exception) {
											0L
										}
										// The stored value is in minutes, so 90 becomes 5,400,000
										// ms.
										var interval0 = minutes0 * 60000L
										db0.getStampsByCoupon(couponId)?.run {
											var cycled0 = -1L
											// Only the first stamp row is read.
											if (count > 0) {
												val stampTime = try {
													getString(getColumnIndex("s_time")).toLong()
												} catch (e: Exception) {
													0L
												}
												var time0 = Calendar.getInstance().apply {
													timeInMillis = stampTime
													set(Calendar.SECOND, 0)
													set(Calendar.MILLISECOND, 0)
												}.timeInMillis
												// Worked example: with a stamp at 10:00, a stored
												// value of 90 and now at 12:00, the first step gives
												// 11:30. That is still in the past, so each further
												// step adds a day, giving 11:30 tomorrow.
												if (time0 != 0L && interval0 != 0L) {
													// First step by the stored interval, then daily until not in the past
													while (true) {
														time0 += interval0
														if (time0 >= nowMillis) {
															break
														}
														interval0 = 86400000L
													}
													cycled0 = time0
												}
											}
											close()
											cycled0
										} ?: -1L
									}
									2 -> {
										if (alarmWhen.contains(":")) {
											val parts0 = splitToArray(alarmWhen, ':', 2)
											val hourText = parts0[0]
											val hour0 = try {
												hourText.toInt()
											} catch (e: Exception) {
												// The fallbacks 24 and 60 fall outside the range
												// check below, so an unparsable hour or minute
												// yields -1 and no alarm.
												24
											}
											val minuteText = parts0[1]
											val minute0 = try {
												minuteText.toInt()
											} catch (e: Exception) {
												60
											}
											val nowHour = rightNow0.get(Calendar.HOUR_OF_DAY)
											val nowMinute = rightNow0.get(Calendar.MINUTE)
											if (hour0 >= 0 && 23 >= hour0 && minute0 >= 0 && 59 >= minute0) {
												rightNow0.apply {
													// The alarm moves to tomorrow when the target minute
													// has already arrived. At 14:30 a value of "09:15"
													// gives 09:15 the next day, and at 09:15 itself it
													// also gives tomorrow.
													if (nowHour * 60 + nowMinute >= hour0 * 60 + minute0) {
														add(Calendar.DATE, 1)
													}
													set(Calendar.HOUR_OF_DAY, hour0)
													set(Calendar.MINUTE, minute0)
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
									// A time of 0 means nothing has been chosen yet. An earlier
									// time replaces the IDs, and an equal time appends a
									// space-separated ID.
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
					Intent(context0, WCReminder::class.java).let { intent0 ->
						// FLAG_IMMUTABLE is required from targetSdk 31; without it getBroadcast throws
						// and nothing is scheduled.
						PendingIntent.getBroadcast(context0, 0,
							intent0,PendingIntent.FLAG_IMMUTABLE).let {
							(context0.getSystemService(Context.ALARM_SERVICE) as AlarmManager).apply {
								// With no future alarm, any pending reminder is cancelled instead
								// of left firing.
								if (nextAlarmResultTime == 0L || nextAlarmResultIds.trim { c -> c <= ' ' }.isEmpty()) {
									cancel(it)
								} else {
									db0.database.beginTransaction()
									try {
										db0.putValue("NearAlarmIDs", nextAlarmResultIds.trim())
										db0.database.setTransactionSuccessful()
									} catch (e: Exception) {
										// The alarm is still scheduled when saving the IDs fails
									} finally {
										db0.database.endTransaction()
									}
									// Type 0 is RTC_WAKEUP, so the time is wall-clock milliseconds
									// and the alarm wakes the device.
									setExact(0, nextAlarmResultTime, it)
								}
							}
						}
					}
				} catch (e: Exception) {}

				// The helper is closed only after the IDs are saved and the alarm is set.
				db0.dbHelper.close()
			}
		}
	}
}
