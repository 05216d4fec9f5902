package io.jchat.android.controller;

/**
 * The friend profile controller; FriendInfoActivity only declares a field of this type.
 */
public class FriendInfoController {
}
