package app.ui2

/** DeferredAction under the name PromotionHelper constructs it by (Action2 = DeferredAction). */
typealias Action2 = DeferredAction

/** AdMuteListener under the name AdPrefsHelper takes it by (AdCheckCallback = AdMuteListener). */
typealias AdCheckCallback = AdMuteListener

/** TrialState under the name AdPrefsHelper keeps it by (AdState = TrialState). */
typealias AdState = TrialState

/** onMuteChanged under the name AdPrefsHelper calls it by. */
fun AdMuteListener.onChecked(value: Boolean) = onMuteChanged(value)
