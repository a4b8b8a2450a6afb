package com.belvotor.shanpei.bean;

/**
 * Reply to a password change.
 */
public class PwdUpdResponse extends AuthCodeResponse {
}
