package com.fenlara.m2acore.maps;

/**
 * The host (activity or parent fragment) that shows an item's detail.
 */
public interface LMItemDetailLinkable {
    void onItemDetail(String itemId);
}
