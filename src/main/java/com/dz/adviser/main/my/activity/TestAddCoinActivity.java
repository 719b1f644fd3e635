/*
 * Debug screen that grants and consumes gold coins and gold beans through GoldApi and shows the
 * current amounts. Each of four buttons opens showAmountDialog with an operator code from 1 to 4.
 * A positive amount is routed to the matching GoldApi call, and every successful call reruns
 * refreshAssets. refreshAssets issues two independent queries, one for coins, beans and
 * transferable money and one for the account balance, so the two parts of the display can update
 * at different times.
 */
package com.dz.adviser.main.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SafeClickListener;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 调试接口赠送金币、金豆
 */
public class TestAddCoinActivity extends AppBaseActivity {

    /**
     * Created in initViews; every grant, consume and query goes through it.
     */
    private GoldApi coinService;

    private void addCoin(int num, int type) {
        // Grants num coins of type 1 to the current user id, with a fixed description string.
        coinService.giveGoldTicket(DZApplication.getApplication().getUserId(), num, type, "Android手动调用接口赠送金币", new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> objects, int errorCode, String errorMessage) {
                if (errorCode == 0) {
                    Toast.makeText(TestAddCoinActivity.this, "赠送金币成功", Toast.LENGTH_SHORT).show();
                    refreshAssets();
                } else {
                    Toast.makeText(TestAddCoinActivity.this, "赠送金币失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showAmountDialog(String title, final int operator) {
        // The dialog is built in code with a single EditText for the amount.
        final EditText inputServer = new EditText(this);
        inputServer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setView(
                inputServer).setCancelable(false)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })

                .setPositiveButton("提交",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String account = inputServer.getText().toString();
                                // Only a parsed value above zero reaches a GoldApi call; zero or a
                                // negative number shows a toast instead.
                                int num = NumberUtils.parseIntSafe(account);
                                if (num > 0) {
                                    switch (operator) {
                                        case 1:
                                            addCoin(num, 1);
                                            dialog.cancel();
                                            break;
                                        case 2:
                                            // Operator 2 passes the typed text rather than num, so
                                            // "05" reaches givePea as "05"; the other three
                                            // operators use the parsed int.
                                            addCoinBean(DZApplication.getApplication().getAccount(), account);
                                            dialog.cancel();
                                            break;
                                        case 3:
                                            consumeCoin(num, 1);
                                            dialog.cancel();
                                            break;
                                        case 4:
                                            consumeCoinBean(DZApplication.getApplication().getAccount(), num);
                                            dialog.cancel();
                                            break;
                                    }
                                } else {
                                    Toast.makeText(TestAddCoinActivity.this, "请输入数值", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
    }

    private void addCoinBean(String account, String num) {
        // Unlike addCoin, a bean grant sends the account name as well as the user id, and sends
        // the amount as a string.
        coinService.givePea(DZApplication.getApplication().getUserId(), account, num, "Android手动调用接口赠送金豆", new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> objects, int errorCode, String errorMessage) {
                if (errorCode == 0) {
                    Toast.makeText(TestAddCoinActivity.this, "赠送金豆成功", Toast.LENGTH_SHORT).show();
                    refreshAssets();
                } else {
                    Toast.makeText(TestAddCoinActivity.this, "赠送金豆失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void consumeCoin(int num, int type) {
        // Consuming coins sends neither a user id nor an account.
        coinService.consumeGoldTicket(num, type, "Android手动调用接口消费金币", new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> objects, int errorCode, String errorMessage) {
                if (errorCode == 0) {
                    Toast.makeText(TestAddCoinActivity.this, "消费金币成功", Toast.LENGTH_SHORT).show();
                    refreshAssets();
                } else {
                    Toast.makeText(TestAddCoinActivity.this, "消费金币失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void consumeCoinBean(String account, int num) {
        // Beans are consumed by account name with the parsed amount.
        coinService.consumePea(account, num, "Android手动调用接口消费金豆", new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> objects, int errorCode, String errorMessage) {
                if (errorCode == 0) {
                    Toast.makeText(TestAddCoinActivity.this, "消费金豆成功", Toast.LENGTH_SHORT).show();
                    refreshAssets();
                } else {
                    Toast.makeText(TestAddCoinActivity.this, "消费金豆失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private TextView coinText;

    private TextView coinBeanText;

    private TextView balanceText;

    private TextView transferText;

    private void refreshAssets() {
        // On an error or an empty list, all three fields show a dash instead of stale values.
        coinService.queryTicketPea(new ListResultHandler<AssetAmount>() {
            @Override
            public void dispatch(List<AssetAmount> objects, int errorCode, String errorMessage) {
                if (errorCode == 0 && objects.size() > 0) {
                    // Only the first AssetAmount in the list is read.
                    AssetAmount amount = objects.get(0);
                    coinText.setText("金币(枚)：" + amount.goldCoin);
                    coinBeanText.setText("金豆(个)：" + amount.goldBean);
                    transferText.setText("可转金额：" + amount.transferMoney);
                } else {
                    coinText.setText("金币（枚）：-");
                    coinBeanText.setText("金豆（个）：-");
                    transferText.setText("可转金额：-");
                }
            }
        });
        // The balance comes from a separate query, so one query can fail while the other succeeds.
        coinService.queryAccount(new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> objects, int errorCode, String errorMessage) {
                if (errorCode == 0 && objects.size() > 0) {
                    balanceText.setText("余额（元）：" + objects.get(0));
                } else {
                    balanceText.setText("余额（元）：" + "-");
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.test_add_coin_activity, null);
    }

    @Override
    protected void initViews(View root) {
        // Must exist before any button listener or refreshAssets runs.
        coinService = new GoldApi(this);


        Button queryBtn = (Button) root.findViewById(R.id.test_query_asset);
        queryBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                refreshAssets();
            }
        });

        Button addCoinBtn = (Button) root.findViewById(R.id.test_add_coin);
        addCoinBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAmountDialog("赠送金币", 1);
            }
        });

        Button addCoinBeanBtn = (Button) root.findViewById(R.id.test_add_coin_bean);
        addCoinBeanBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAmountDialog("赠送金豆", 2);
            }
        });

        Button useCoinBtn = (Button) root.findViewById(R.id.test_use_coin);
        useCoinBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAmountDialog("消耗金币", 3);
            }
        });

        Button useCoinBeanBtn = (Button) root.findViewById(R.id.test_use_coin_bean);
        useCoinBeanBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAmountDialog("消耗金豆", 4);
            }
        });

        // These are found before the first refreshAssets because its callbacks write into them.
        coinText = (TextView) root.findViewById(R.id.test_coin_id);
        coinBeanText = (TextView) root.findViewById(R.id.test_coin_bean_id);
        balanceText = (TextView) root.findViewById(R.id.test_money_id);
        transferText = (TextView) root.findViewById(R.id.test_transfer_id);
        refreshAssets();
    }

    /**
     * Nothing to load here; initViews already starts the first refresh.
     */
    @Override
    protected void initData() {

    }

}
