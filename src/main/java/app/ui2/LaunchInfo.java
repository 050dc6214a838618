/*
 * Immutable holder that keeps a progress dialog, an activity and an intent together.
 */
package app.ui2;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LaunchInfo {
    public final ProgressDialog owner;
    public final FragmentActivity activity;
    public final Intent intent;
}
