package com.fenlara.m2acore.maps.presenters;

/**
 * Implemented by the host (activity or parent fragment) that holds the map screen's presenter.
 */
public interface MapPresenterRecoverable {
    Object getMapPresenter();
}
