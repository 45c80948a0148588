/*
 * Routes Handler messages to the static AppActivity instance by their what code. Codes 0 and 2
 * call handleSignin with false and true, codes 1 and 3 call facebookSignin the same way, and 8 and
 * 9 re-sign-in. Code 5 queries inventory, 6 consumes a purchase, 10 plays and 11 loads an ad, 12
 * starts a payment, and 7 calls the static delMessage. Codes not listed, such as 4, are ignored.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Message;

final class ActionMessageHandler extends Handler {
      @Override
      public void handleMessage(Message message) {
        // Every branch goes through the static AppActivity.m_Instance, so it must be set before
        // any message is handled.
        switch (message.what) {
          case 0:
            AppActivity.m_Instance.handleSignin(false);
            return;
          case 1:
            AppActivity.m_Instance.facebookSignin(false);
            return;
          case 2:
            AppActivity.m_Instance.handleSignin(true);
            break;
          case 3:
            AppActivity.m_Instance.facebookSignin(true);
            break;
          case 5:
            // Bundle getBoolean gives false when the key is absent.
            boolean querySkuDetails = message.getData().getBoolean("querySkuDetails");
            AppActivity.m_Instance.queryinventory(querySkuDetails);
            break;
          case 6:
            String sku_id = message.getData().getString("sku_id");
            AppActivity.m_Instance.consume(sku_id);
            break;
          case 7:
            AppActivity.delMessage();
            break;
          case 8:
            AppActivity.m_Instance.handleReSignin();
            break;
          case 9:
            AppActivity.m_Instance.FacebookResignin();
            break;
          case 10:
            AppActivity.m_Instance.playAd();
            break;
          case 11:
            AppActivity.m_Instance.loadAd();
            break;
          case 12:
            // A missing order_id reads as 0 and a missing sku as null, and both are passed on
            // unchecked.
            int orderId = message.getData().getInt("order_id");
            String sku = message.getData().getString("sku");
            AppActivity.m_Instance.pay(orderId, sku);
            break;
        }
      }

}
