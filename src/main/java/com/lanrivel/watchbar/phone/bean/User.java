package com.lanrivel.watchbar.phone.bean;

/**
 * The logged-in user kept in MyStorage.user; only its presence is checked, so it holds nothing yet.
 */
public class User {
}
