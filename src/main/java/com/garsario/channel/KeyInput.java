package com.garsario.channel;

final class KeyInput
{
  public static int keyState;
  private static int prevKeys;
  private static int pressedKeys;
  private static int doubleTapKeys;
  private static int pendingTap;
  private static int frameCount;
  private static int[] keyQueue;
  private static int queueHead;
  private static int queueTail;

  static
  {
    prevKeys = 0;
    doubleTapKeys = 0;
    pressedKeys = 0;
    pendingTap = 0;
    frameCount = 0;
    keyQueue = new int[6];
    queueTail = 0;
    queueHead = 0;
  }

  public static boolean enqueueKey(int keyMask)
  {
    if ((queueTail + 1) % keyQueue.length == queueHead)
      return false;
    keyQueue[queueTail] = keyMask;

    queueTail = ((queueTail + 1) % keyQueue.length);
    return true;
  }

  public static void pollKeys()
  {
    int currentKeys;
    if (queueTail != queueHead)
    {
      currentKeys = keyQueue[queueHead];

      queueHead = ((queueHead + 1) % keyQueue.length);
    }
    else
    {
      currentKeys = keyState;
    }

    pressedKeys = (currentKeys & (prevKeys ^ 0xFFFFFFFF));

    prevKeys = currentKeys;

    frameCount += 1;

    if (pressedKeys != 0)
    {
      if ((pendingTap == 0) || (frameCount >= 4) || (pendingTap != pressedKeys))
      {
        frameCount = (doubleTapKeys = 0);

        pendingTap = pressedKeys;
        return;
      }

      doubleTapKeys = pressedKeys;

      pendingTap = 0;
    }
    else if (doubleTapKeys != 0)
    {
      doubleTapKeys = 0;
    }
  }

  public static int toKeyMask(int keyCode)
  {
    switch (keyCode)
    {
    case 1:
      return 1;
    case 6:
      return 2;
    case 2:
      return 4;
    case 8:
      return 262144;
    case 5:
      return 8;
    case 35:
      return 32768;
    case 42:
      return 16384;
    }
    return 0;
  }

  public static boolean isAnyKeyPressed()
  {
    return pressedKeys != 0;
  }

  public static boolean isKeyPressed(int keyMask)
  {
    if (keyMask == 0)
      return pressedKeys == 0;

    return (pressedKeys & keyMask) != 0;
  }
}
