package com.lanrivel.watchbar.phone.bean;

/**
 * Stored VOD, keyed by an auto-increment id; the entity of VODDao (table VOD).
 * Only the key is kept so far.
 */
public class VOD {
    private Long id;

    public VOD(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
