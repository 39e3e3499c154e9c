/*
 * Presenter for the settings screen that only captures its context, view and the application's
 * UserStorage at construction; it issues no requests of its own. The strong view field and the
 * WeakReference end up pointing at the same object.
 */
package com.nornevel.component_mine.ui.activity.appset;

import android.content.Context;

import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppSetPresenter {

    private AppSetView view;
    private WeakReference<AppSetView> viewRef;
    protected List<Disposable> disposables = new ArrayList<>();
    private Context context;
    private UserStorage userStorage;

    public AppSetPresenter(Context context, AppSetView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<AppSetView>(view);
        this.view = viewRef.get();

        userStorage = BaseApplication.getInstance().getUserStorage();
    }
}
