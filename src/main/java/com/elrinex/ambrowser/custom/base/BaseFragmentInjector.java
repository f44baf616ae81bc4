/*
 * Dagger members injector for BaseFragment. injectMembers first lets the Fragment supertype
 * injector fill inherited fields, then sets bus from the provider, asking it afresh on each call.
 */
package com.elrinex.ambrowser.custom.base;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragmentInjector implements MembersInjector<BaseFragment> {
    private final MembersInjector<Fragment> supertypeInjector;
    private final Provider<com.squareup.otto.Bus> busProvider;

    public BaseFragmentInjector(
            MembersInjector<Fragment> supertypeInjector, Provider<com.squareup.otto.Bus> busProvider) {
        // These assert checks run only when assertions are enabled; otherwise null arguments are
        // stored as given.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public void injectMembers(BaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Direct field assignment works because bus is package-private and this class shares
        // BaseFragment's package.
        instance.bus = busProvider.get();
    }

    public static MembersInjector<BaseFragment> create(
            MembersInjector<Fragment> supertypeInjector, Provider<com.squareup.otto.Bus> busProvider) {
        return new BaseFragmentInjector(supertypeInjector, busProvider);
    }
}
