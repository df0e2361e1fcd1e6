package com.mc.callshow.flicker.ui.base;

import android.os.Bundle;

import com.mc.callshow.flicker.vm.BaseViewModel;

/**
 * An SDBaseActivity with a view model: initVM() gives it and startObserve() binds it before the
 * views are set up. Java, so subclasses read it both as mViewModel and as getMViewModel().
 */
public abstract class SDBaseVMActivity<VM extends BaseViewModel> extends SDBaseActivity {
    protected VM mViewModel;

    public VM getMViewModel() {
        return mViewModel;
    }

    public abstract VM initVM();

    public abstract void startObserve();

    @Override
    public void initActivity(Bundle savedInstanceState) {
        mViewModel = initVM();
        startObserve();
        super.initActivity(savedInstanceState);
    }
}
