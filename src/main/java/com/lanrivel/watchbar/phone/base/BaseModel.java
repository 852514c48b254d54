package com.lanrivel.watchbar.phone.base;

/**
 * Marker of the models of the MVP screens.
 */
public interface BaseModel {
}
