package com.valnenix.ishare_shop;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.valnenix.ishare_shop.permission.JPUSH_MESSAGE";
  }
}
