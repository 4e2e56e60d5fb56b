package com.gmail.olexorus.themis;

public interface Sized extends BaseType {
}
