/*
 * Loads data for a list-style fragment. Once the fragment is attached, it reads a URL from its
 * argument bundle under key_url and starts a load through the toolkit built by CoreHolder. The
 * load uses the entity class taken from the subclass's generic type argument. A successful body
 * that is not a SimpleResponse is wrapped in a one-element list and handed to the subclass through
 * onDataLoaded. Subclasses also supply pauseReading.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannezo.robot.sdk.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.sdk.phone.core.CoreHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseListFragment2<T> extends Fragment {
    /**
     * Set in onAttach from the arguments; it stays null when there is no bundle or no key_url
     * entry, and then no load starts.
     */
    protected String url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            url = bundle.getString("key_url");
            if (url != null) {
                loadData(url);
            }
        }
    }

    protected abstract void onDataLoaded(List<T> newList);

    protected void loadData(String url) {
        CoreHolder.createToolKit().setUrl(url)
                .setEntityClass(resolveEntityClass())
                .setCallback(new CoreHolder.TaskCallback<T>() {
                    @Override
                    public void taskOk(String url,
                                       T body) {
                        // A SimpleResponse body ends the callback here, so onDataLoaded only
                        // receives lists holding exactly one body of another type.
                        if (body instanceof SimpleResponse) {
                            return;
                        }
                        List<T> newList = new ArrayList<>();
                        newList.add(body);
                        onDataLoaded(newList);
                    }

                    @Override
                    public void taskFail(String url, int code, Object body) {

                    }

                }).build().start();
    }

    /**
     * Walks up from the runtime class, checking each generic superclass; the first parameterized
     * one whose first type argument is a plain Class is returned. For CartoonBookFragment, whose
     * superclass is BaseListFragment2<CartoonBookEntity>, the first step returns
     * CartoonBookEntity.class.
     */
    private Class<T> resolveEntityClass() {
        Class<?> clazz = this.getClass();
        while (clazz != Objects.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (types[0] instanceof Class<?>) {
                    return (Class<T>) types[0];
                }
            }
            clazz = clazz.getSuperclass();
        }
        return (Class<T>) clazz;
    }


    protected abstract void pauseReading() ;
}
