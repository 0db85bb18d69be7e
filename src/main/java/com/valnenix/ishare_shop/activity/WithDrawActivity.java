/*
 * Lets the user withdraw part of their available balance to one of their saved bank cards.
 * onCreate wires the click handlers and calls getWithdrawValue. That method fetches the
 * withdrawable amount on a worker thread, then on the main thread stores it in mValue and chains
 * into getBankCardData, which fills mList and the parallel selection array mBooleen. Tapping a
 * card records its mMybankId. The ok button checks card, amount and password before
 * setWithdrawBank submits a signed request built from the same fields. Network calls run on plain
 * threads, and every view change is posted back through mHandler.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.DrawBankAdapter;
import com.valnenix.ishare_shop.bean.BankCard;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.WithdrawValue;

import custom.ListViewForScrollView;
import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class WithDrawActivity extends BaseActivity {


    private LinearLayout back;
    private TextView forgetPw, his;
    private EditText drawMoney, drawPw;
    private TextView sMing;
    private ListViewForScrollView bankView;
    private TextView addBankCar;
    private Button ok;
    private User mUser;
    private LoadingDialog mDialog;
    private Handler mHandler = new Handler();
    /**
     * Empty string means no card is selected yet, and the ok handler refuses to submit in that
     * state.
     */
    private String mMybankId = "";
    /**
     * Withdrawable amount from the server. It stays 0 until getWithdrawValue succeeds, so before
     * then any positive amount is rejected as too large.
     */
    private double mValue;
    /**
     * Selection flags indexed like card positions and shared with the adapter. It is sized to
     * every card, even when only the first two are listed, so the flags for the remaining cards
     * already exist when the list is expanded.
     */
    private boolean[] mBooleen;
    /**
     * Backing list handed to DrawBankAdapter. Cards are appended to this same instance rather than
     * replacing it, so notifyDataSetChanged sees them.
     */
    private List<BankCard> mList;
    private DrawBankAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        mUser = Data.getInstance().userInfo;
        mDialog = new LoadingDialog(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        forgetPw = findViewById(R.id.forgetPw);
        forgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithDrawActivity.this, AlterPwActivity.class);
                startActivity(intent);
            }
        });

        his = findViewById(R.id.his);
        his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithDrawActivity.this, WithDrawHisActivity.class);
                startActivity(intent);
            }
        });

        bankView = findViewById(R.id.bankView);
        bankView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mList, which holds only the cards currently listed.
            mMybankId = mList.get(position).getMybankId();
                // Mark only the tapped card as selected
                for (int i = 0; i < mBooleen.length; i++) {
                    if (i == position) {
                        mBooleen[i] = true;
                    } else {
                        mBooleen[i] = false;
                    }
                }
                // The adapter holds the same mBooleen array, so this redraws the selection mark.
                mAdapter.notifyDataSetChanged();

            }
        });
        addBankCar = findViewById(R.id.addBankCar);

        drawMoney = findViewById(R.id.drawMoney);
        sMing = findViewById(R.id.sMing);
        drawPw = findViewById(R.id.drawPw);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: card, then amount, then balance, then password. The first
                // failure shows its toast and nothing is sent.
                if (!"".equals(mMybankId)) {
                    if (!"".equals(drawMoney.getText().toString().trim())) {
                        String money = drawMoney.getText().toString().trim();
                        double aDouble;
                        try {
                            // For example, "12.5" parses to 12.5, while "abc" or "." throws and
                            // gets the same toast as an empty field.
                            aDouble = Double.parseDouble(money);
                        } catch (NumberFormatException e) {
                            Toast.makeText(WithDrawActivity.this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Equality passes: with mValue 100, an amount of 100 is accepted and
                        // 100.01 is refused.
                        if (aDouble <= mValue) {
                            if (!"".equals(drawPw.getText().toString().trim())) {
                                setWithdrawBank();
                            } else {
                                Toast.makeText(WithDrawActivity.this, "请输入提现密码！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(WithDrawActivity.this, "可提现金额不足！", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(WithDrawActivity.this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(WithDrawActivity.this, "请选择银行卡！", Toast.LENGTH_SHORT).show();
                }


            }
        });


        mList = new ArrayList<>();
        getWithdrawValue();
    }

    private void setWithdrawBank() {
        // The dialog is shown before the thread starts and closed in that thread's finally block.
        mDialog.simpleModeShowHandleThread();
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // Made final so the worker thread can capture it. If the package lookup throws, the
            // catch below is reached and no thread is started.
            final String version = info.versionName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The last argument is an MD5 signature over the request parameters
                        JSONObject jsonData = BaseDataService.setWithdrawBank(
                                mUser.getUserId(), drawMoney.getText().toString().trim(),
                                drawPw.getText().toString().trim(), mMybankId, "YOUR_APP_KEY", version, "android",
                                Data.md5("appkey=YOUR_APP_KEY,appsecret=YOUR_APP_SECRET,version=" + version + ",platform=android,userId=" +
                                        mUser.getUserId() + ",value=" + drawMoney.getText().toString().trim() + ",myBankId=" + mMybankId +
                                        ",payPwd=" + drawPw.getText().toString().trim()));
                        // A reply missing "code" or "msg" throws JSONException, which is caught
                        // below with no toast shown.
                        int code = jsonData.getInt("code");
                        final String msg = jsonData.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only 100 counts as success: it closes the dialog, sets the
                                // shared Data.isChange flag and finishes the screen. Codes 101 to
                                // 108 just show the server's msg, and any other code shows
                                // nothing.
                                switch (code) {
                                    case 100:
                                        mDialog.closeHandleThread();
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        Data.getInstance().isChange=true;
                                        AppManager.getInstance().finishActivity();
                                        break;
                                    case 101:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 102:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 103:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 104:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 105:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 106:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 107:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 108:
                                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });

                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on the worker thread after the result runnable has been posted,
                        // whether the call succeeded, failed or threw.
                        mDialog.closeHandleThread();
                    }
                }
            }).start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the withdrawable amount and its explanation text, then starts the card load. The card
     * load is reached only through this method's success path.
     */
    private void getWithdrawValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is shown from inside the worker thread, not before it starts.
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getWithdrawValue(mUser.getUserId());
                    // On any code other than 100, mValue stays 0, the hint is not set and the card
                    // list is never requested.
                    if (jsonData.getInt("code") == 100) {
                        final WithdrawValue withdrawValue = DataParser.getWithdrawValue(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The three explanation lines are joined with newlines into one
                                // label.
                                sMing.setText(withdrawValue.getWithdrawExplore1() + "\n" + withdrawValue.getWithdrawExplore2()
                                        + "\n" + withdrawValue.getWithdrawExplore3());
                                mValue = withdrawValue.getValue();
                                drawMoney.setHint("可提现" + mValue);
                                // Called on the main thread after mValue is set, so the cards load
                                // once per screen opening, after the balance is known.
                                getBankCardData();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();


    }

    /**
     * Fetches the user's cards. Code 100 fills the list, and code 102 switches the screen to an
     * add-card prompt.
     */
    private void getBankCardData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.getMyBank(mUser.getUserId());
                    if (jsonData.getInt("code") == 100) {
                        final List<BankCard> bankCards = DataParser.getMyBank(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, with 5 cards the array has 5 slots while mList
                                // initially gets only 2.
                                mBooleen = new boolean[bankCards.size()];
                                // Up to two cards are listed directly and addBankCar is hidden.
                                // With more cards, only cards 0 and 1 are listed and addBankCar
                                // becomes a "显示全部" (show all) button.
                                if (bankCards.size() <= 2) {
                                    addBankCar.setVisibility(View.GONE);
                                    for (int i = 0; i < bankCards.size(); i++) {
                                        mBooleen[i] = false;
                                    }
                                    mList.addAll(bankCards);
                                    mAdapter = new DrawBankAdapter(mList, mBooleen);
                                    bankView.setAdapter(mAdapter);
                                } else {
                                    // Show the first two cards until the user asks for all of them
                                    mList.add(bankCards.get(0));
                                    mList.add(bankCards.get(1));
                                    mBooleen[0] = false;
                                    mBooleen[1] = false;
                                    mAdapter = new DrawBankAdapter(mList, mBooleen);
                                    bankView.setAdapter(mAdapter);
                                    addBankCar.setText("显示全部");
                                    addBankCar.setVisibility(View.VISIBLE);
                                    addBankCar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For example, with 5 cards this appends cards 2 to 4
                                            // and clears their flags. Hiding the button afterwards
                                            // keeps the cards from being appended twice.
                                            for (int i = 2; i < bankCards.size(); i++) {
                                                mList.add(bankCards.get(i));
                                                mBooleen[i] = false;
                                            }
                                            mAdapter.notifyDataSetChanged();
                                            addBankCar.setVisibility(View.GONE);
                                        }
                                    });
                                }

                            }
                        });
                    } else if (jsonData.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bankView.setVisibility(View.GONE);
                                addBankCar.setVisibility(View.VISIBLE);
                                addBankCar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(WithDrawActivity.this, MyBankCardActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the dialog shown by getWithdrawValue, after its own finally block has
                    // already closed it once.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
}
