package com.lanrivel.watchbar.phone.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the MVP screens. It keeps the subscriptions of its requests so that they end with
 * the screen.
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V mView;
    protected M mModel;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void addSubscribe(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Ends every request; one added later is ended at once.
     */
    public void unSubscribe() {
        mSubscriptions.unsubscribe();
    }
}
