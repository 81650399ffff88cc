package com.fenlara.m2acore.maps;

import android.support.v4.app.Fragment;

/**
 * Hands an item id to the fragment's host that shows item details: its activity first, else its
 * parent fragment. Nothing happens when neither is an {@link LMItemDetailLinkable}.
 */
public class LMItemDetailLinkHelper {
    private final Fragment fragment;

    public LMItemDetailLinkHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void linkOnItemDetail(String itemId) {
        if (fragment.getActivity() instanceof LMItemDetailLinkable) {
            ((LMItemDetailLinkable) fragment.getActivity()).onItemDetail(itemId);
        } else if (fragment.getParentFragment() instanceof LMItemDetailLinkable) {
            ((LMItemDetailLinkable) fragment.getParentFragment()).onItemDetail(itemId);
        }
    }
}
