package app.ui2;

import android.content.Intent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LaunchInfo {
    public final ProgressDialog owner;
    public final v.o.b.l activity;
    public final Intent intent;
}
