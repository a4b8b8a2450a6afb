package com.belvotor.shanpei.bean;

/**
 * Reply to a sign-for-delivery request.
 */
public class NewSignOrderResponse extends AuthCodeResponse {
}
