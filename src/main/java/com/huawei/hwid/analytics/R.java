package com.huawei.hwid.analytics;

public final class R
{
  private R()
  {
  }
}
