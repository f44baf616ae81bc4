/*
 * Fills the injected members of a GroupDetailActivity: it applies the BaseChildActivity injector
 * first, then assigns the bus field from its Provider. create is a static factory for the same
 * constructor, and both dependencies are asserted non-null when stored.
 */
package com.elrinex.ambrowser.home.group;

import com.elrinex.ambrowser.core.base.BaseChildActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {

    private final MembersInjector<BaseChildActivity> baseActivityMembersInjector;
    private final Provider<Bus> busProvider;

    public GroupDetailActivity_MembersInjector(
            MembersInjector<BaseChildActivity> baseActivityMembersInjector, Provider<Bus> busProvider) {
        assert baseActivityMembersInjector != null;
        this.baseActivityMembersInjector = baseActivityMembersInjector;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public void injectMembers(GroupDetailActivity instance) {
        if (instance == null) {
            // A null activity fails here with a clear message instead of failing inside the base
            // injector.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base members are set first so BaseChildActivity fields exist before the bus is assigned.
        baseActivityMembersInjector.injectMembers(instance);
        // A get from the provider is made on each injection; whether each call yields the same Bus
        // depends on how the provider is bound.
        instance.bus = busProvider.get();
    }

    public static MembersInjector<GroupDetailActivity> create(
            MembersInjector<BaseChildActivity> baseActivityMembersInjector, Provider<Bus> busProvider) {
        return new GroupDetailActivity_MembersInjector(baseActivityMembersInjector, busProvider);
    }
}
