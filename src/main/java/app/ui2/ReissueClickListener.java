package app.ui2;

public final class ReissueClickListener implements CvaDialogFragment.ClickListener {
    public final DoneCouponListFragment fragment;
    public final long kindId;
    public final int couponType;

    public ReissueClickListener(DoneCouponListFragment doneCouponListFragment, long kindId, int couponType) {
        super();
        this.fragment = doneCouponListFragment;
        this.kindId = kindId;
        this.couponType = couponType;
    }

    /**
     * The reissue runs on a new thread that is joined at once, so this click handler blocks until
     * it finishes. An interrupt ends the wait and is dropped. kindId and couponType are only
     * stored here.
     */
    @Override
    public void onClick2(CvaDialogFragment dialog, int position) {
        Thread thread = new Thread(new ReissueCouponTask(this, dialog));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException interruptedException) {
        }
    }
}
