package com.mc.callshow.flicker.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Clicks that count once a second at most, delivered on the main thread.
 */
public class RxUtils {

    public interface OnEvent {
        void onEventClick();
    }

    public static void doubleClick(View view, OnEvent onEvent) {
        Observable.<View>create(emitter -> view.setOnClickListener(emitter::onNext))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onEvent.onEventClick());
    }
}
