/*
 * Builds the settings screen, a menu of buttons beside one shared content frame, in which at most
 * one sub-panel is visible at a time: printer list, printer detail, IP input, word count, data
 * update, data clear, support or background. doLoadView inflates the layout, finds the widgets and
 * wires the clicks. doInitView builds every panel into the shared frame and cross-links the
 * printer panels. doRefreshViewWithData restores three on/off switches from shared preferences.
 * Menu clicks go through setBtnOnClickListener, which highlights the button and calls
 * setCurrentView; switch clicks update both the Platform flags and the stored preferences so the
 * two stay in step.
 */
package com.elnolin.eatery.orderdesk.setting;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.orderdesk.AbstractViewModule;
import com.elnolin.eatery.orderdesk.OrderPoApplication;
import com.elnolin.eatery.orderdesk.activityh.MainActivity;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.common.InfoBox;
import com.elnolin.eatery.orderdesk.util.SwitchUtil;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

public class SettingModule extends AbstractViewModule {
  /**
   * Panel indices understood by setCurrentView; CUSTOM_PRINTER_INDEX, SYNC_PASSWORD_INDEX and
   * ABOUT_INDEX have no case there, so passing them leaves every panel hidden.
   */
  public static final int SELECT_PRINTER_INDEX = 1;
  public static final int CLEAR_DATA_INDEX = 2;
  public static final int CUSTOM_PRINTER_INDEX = 3;
  public static final int PRINTER_WORDNUM_INDEX = 4;
  public static final int PRINTER_DETAIL_INDEX = 5;
  public static final int SYNC_PASSWORD_INDEX = 6;
  public static final int SUPPORT_INDEX = 7;
  public static final int ABOUT_INDEX = 8;
  public static final int PRINTER_IP_INPUT_INDEX = 9;
  public static final int UPDATE_DATA = 10;
  public static final int BACKGROUND_INDEX = 11;
  private LayoutInflater inflater;
  private FrameLayout mainContainerView;
  private View settingView;
  private Platform platform;
  private OrderPoApplication application;
  /**
   * Shared content frame that every sub-panel inflates into; set by initMainView and handed to
   * each panel in doInitView.
   */
  private FrameLayout settingDataView;
  private MainActivity context;
  private IExceptionHandler exceptionHandler;
  private InfoBox infoBox;
  // 打印机获取列表面板
  private PrinterBook printerBook;
  private PrinterDetailBook printerDetailBook;
  private PrinterIpInputBook printerIpInputBook;
  private PrinterWordNumBook printerWordNumBook;
  private DataClearView dataClearView;
  private SupportView supportView;
  private BackgroundView backgroundView;
  private DataUpdateView dataUpdateView;
  // 按钮
  private Button selectPrinterBtn;
  private Button emptyDataBtn;
  private Button supportBtn;
  private Button backgroundBtn;
  private Button updateDataBtn;
  private Button quickBillSwitchBtn;
  private Button isForcedSelectSeatBtn;
  private Button isAutoPrintAddBill;
  /**
   * Holds the three switch values under the keys quickBillSwitchTag, isForcedSelectSeatTag and
   * isAutoPrintAddBillTag, each saved as String.valueOf of the switch value.
   */
  private SharedPreferences perferences;
  /**
   * Menu button currently highlighted; null until the first menu click, so the first click has no
   * previous highlight to clear.
   */
  private Button currentBtn;
  private LinearLayout isForcedSelectseatContainer;

  public SettingModule(OrderPoApplication application, MainActivity context, LayoutInflater inflater) {
    super();
    this.application = application;
    this.platform = this.application.getPlatform();
    this.context = context;
    this.inflater = inflater;
    this.exceptionHandler = this.application.getExceptionHandler();
    this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
    // All fields the lifecycle methods read (platform, context, inflater, infoBox) are assigned
    // before this module is handed to ThreadUtils.run.
    ThreadUtils.run(this, exceptionHandler);
  }

  @Override
  protected void doInitData() {
  }

  @Override
  protected void doLoadView() {
    // initMainView must run first: initButtonEvent attaches listeners to the buttons it finds, and
    // doInitView needs settingDataView and mainContainerView from it.
    initMainView();
    initButtonEvent();
  }

  /**
   * 初始化组件
   */
  @Override
  public void initMainView() {
    // 主面板
    this.mainContainerView = (FrameLayout)context.findViewById(R.id.main_contain_view);
    // 设定界面
    this.settingView = inflater.inflate(R.layout.setting_view, null);
    // settingView was inflated with no parent, so it is not on screen until doInitView adds it to
    // mainContainerView; every widget below is looked up inside it.
    this.settingDataView = (FrameLayout)settingView.findViewById(R.id.setting_data_view);
    this.selectPrinterBtn = (Button)settingView.findViewById(R.id.btn_set_select_printer);
    this.updateDataBtn = (Button)settingView.findViewById(R.id.btn_update_data);
    this.emptyDataBtn = (Button)settingView.findViewById(R.id.btn_set_select_clear_data);
    this.quickBillSwitchBtn = (Button)settingView.findViewById(R.id.btn_quick_bill_switch);
    this.isForcedSelectSeatBtn = (Button)settingView.findViewById(R.id.btn_is_forced_select_seat);
    this.supportBtn = (Button)settingView.findViewById(R.id.btn_support);
    this.backgroundBtn = (Button)settingView.findViewById(R.id.btn_background);
    this.isForcedSelectseatContainer = (LinearLayout)settingView.findViewById(R.id.is_forced_selectseat_container);
    this.isAutoPrintAddBill = (Button)settingView.findViewById(R.id.btn_is_auto_print_add_bill);
    // Preferences are fetched here, so initSimpleData and the switch listeners depend on
    // initMainView having run.
    perferences = ShareUtils.getSP(context);
  }

  @Override
  protected void doInitView() {
    // Every panel is created inside settingDataView, so they overlap in one frame and
    // setCurrentView decides which one is visible.
    printerDetailBook = new PrinterDetailBook(this.application, context, this.inflater, this, this.settingDataView);
    printerIpInputBook = new PrinterIpInputBook(this.application, context, this.inflater, this, this.settingDataView);
    printerWordNumBook = new PrinterWordNumBook(this.application, context, this.inflater, this, this.settingDataView);
    printerBook = new PrinterBook(this.application, context, this, this.inflater, this.settingDataView);
    dataClearView = new DataClearView(this.application, context, this.inflater, this.settingDataView);
    dataUpdateView = new DataUpdateView(this.application, context, this.inflater, this.settingDataView);
    supportView = new SupportView(this.application, context, this.inflater, this, this.settingDataView);
    backgroundView = new BackgroundView(context, this.inflater, this.settingDataView);
    // PrinterDetailBook is linked both ways to each of the other three printer panels.
    printerDetailBook.setPrinterIpInputBook(printerIpInputBook);
    printerIpInputBook.setPrinterDetailBook(printerDetailBook);
    printerDetailBook.setPrinterWordNumBook(printerWordNumBook);
    printerWordNumBook.setPrinterDetailBook(printerDetailBook);
    printerDetailBook.setPrinterBook(printerBook);
    printerBook.setPrinterDetailBook(printerDetailBook);
    // Added only after every panel exists in its frame.
    mainContainerView.addView(settingView);
  }

  @Override
  public void cardInput(final String inputCode) {

  }

  /**
   * 按钮事件监听
   */
  private void initButtonEvent() {
    selectPrinterBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // This menu button opens the printer-detail panel, not the list panel behind
        // SELECT_PRINTER_INDEX.
        setBtnOnClickListener(v, PRINTER_DETAIL_INDEX);
      }
    });
    this.updateDataBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setBtnOnClickListener((Button) v, UPDATE_DATA);
      }
    });
    emptyDataBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        setBtnOnClickListener(v, CLEAR_DATA_INDEX);
      }
    });

    quickBillSwitchBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Button btn = (Button) v;
        // switchOnClick toggles the button first, so getSwitchValue below reads the new state; a
        // value equal to neither Base.FALSE nor Base.TRUE changes no Platform flag but is still
        // saved.
        SwitchUtil.switchOnClick(btn);
        if (Base.FALSE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsQuickBilling(false);
          // Turning quick billing off brings the forced-seat row back; turning it on hides the row
          // and resets that option to off through hideIsForcedSelectseatContainer.
          showIsForcedSelectseatContainer();
        } else if (Base.TRUE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsQuickBilling(true);
          hideIsForcedSelectseatContainer();
        }
        ShareUtils.updateValue(perferences, "quickBillSwitchTag", String.valueOf(SwitchUtil.getSwitchValue(btn)));
      }
    });
    isForcedSelectSeatBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Button btn = (Button) v;
        SwitchUtil.switchOnClick(btn);
        if (Base.FALSE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsForcedSelectSeat(false);
        } else if (Base.TRUE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsForcedSelectSeat(true);
        }
        ShareUtils.updateValue(perferences, "isForcedSelectSeatTag", String.valueOf(SwitchUtil.getSwitchValue(btn)));
      }
    });
    isAutoPrintAddBill.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Button btn = (Button) v;
        SwitchUtil.switchOnClick(btn);
        if (Base.FALSE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsAutoPrintOrder(false);
        } else if (Base.TRUE.equals(SwitchUtil.getSwitchValue(btn))) {
          platform.setIsAutoPrintOrder(true);
        }
        // Stored as text; initSimpleData reads it back with Short.parseShort.
        ShareUtils.updateValue(perferences, "isAutoPrintAddBillTag", String.valueOf(SwitchUtil.getSwitchValue(btn)));
      }
    });
    supportBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        setBtnOnClickListener(v, SUPPORT_INDEX);
      }
    });
    backgroundBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        setBtnOnClickListener(v, BACKGROUND_INDEX);
      }
    });
  }

  /**
   * 显示是否强制选座
   */
  private void showIsForcedSelectseatContainer() {
    // Sizes are raw pixels: 300 wide and 89 high restores the row.
    isForcedSelectseatContainer.setLayoutParams(new LinearLayout.LayoutParams(300, 89));
  }

  /**
   * 隐藏是否强制选座按钮
   */
  private void hideIsForcedSelectseatContainer() {
    // A height of 0 hides the row while keeping it in the layout; the forced-seat option is then
    // cleared in the button, the Platform and the preferences together, so it cannot stay on while
    // quick billing is on.
    isForcedSelectseatContainer.setLayoutParams(new LinearLayout.LayoutParams(300, 0));
    SwitchUtil.setSwitchValue(isForcedSelectSeatBtn, Base.FALSE);
    platform.setIsForcedSelectSeat(false);
    ShareUtils.updateValue(perferences, "isForcedSelectSeatTag", String.valueOf(Base.FALSE));
  }
  /**
   * 按钮点击事件监听
   */
  private void setBtnOnClickListener(View v, int index) {
    Button buton = (Button)v;
    // Resource id 0 removes the previous button's highlight background.
    if (currentBtn != null) {
      currentBtn.setBackgroundResource(0);
    }
    currentBtn = buton;
    currentBtn.setBackgroundResource(R.color.form_selected);
    setCurrentView(index);
  }

  /**
   * 下一个页面
   */
  public void setCurrentView(int index) {
    /** 防止运行时异常出现从而下一步窗口显示失败. */
    try {
      // 打印明细
      this.printerDetailBook.setVisibility(View.INVISIBLE);
      // 打印机列表
      this.printerBook.setVisibility(View.INVISIBLE);
      // 数据同步窗口
      this.dataUpdateView.setVisibility(View.INVISIBLE);
      // 数据清除
      this.dataClearView.setVisibility(View.INVISIBLE);
      // 意见反馈
      this.supportView.setVisibility(View.INVISIBLE);

      this.backgroundView.setVisibility(View.INVISIBLE);

      this.printerIpInputBook.setVisibility(View.INVISIBLE);

      this.printerWordNumBook.setVisibility(View.INVISIBLE);

      // All eight panels were hidden above, so at most one is visible after this switch, and an
      // index with no case leaves all of them hidden.
      switch (index) {
        case SELECT_PRINTER_INDEX: {
          this.printerBook.setVisibility(View.VISIBLE);
        }
        break;
        case CLEAR_DATA_INDEX: {
          this.dataClearView.setVisibility(View.VISIBLE);
        }
        break;
        case PRINTER_DETAIL_INDEX: {
          this.printerDetailBook.setVisibility(View.VISIBLE);
        }
        break;
        case PRINTER_WORDNUM_INDEX: {
          this.printerWordNumBook.setVisibility(View.VISIBLE);
        }
        break;
        case PRINTER_IP_INPUT_INDEX: {
          this.printerIpInputBook.setVisibility(View.VISIBLE);
        }
        break;
        case UPDATE_DATA: {
          this.dataUpdateView.setVisibility(View.VISIBLE);
        }
        break;
        case SUPPORT_INDEX: {
          this.supportView.setVisibility(View.VISIBLE);
        }
        break;
        case BACKGROUND_INDEX: {
          this.backgroundView.setVisibility(View.VISIBLE);
        }
      }
    } catch (Throwable e) {
      // Any Throwable while switching, such as a null panel when this runs before doInitView has
      // built them, is shown in the info box instead of propagating.
      infoBox.show(
        context.getString(net.hockeyapp.android.R.string.tip),
          context.getString(R.string.unknown_exception));
    }
  }

  @Override
  protected void doRefreshViewWithData() {
    initSimpleData();
  }

  @Override
  public void pwdClientInput(String inputCode, boolean isConfirmed) {

  }

  /**
   * 装载信息
   */
  private void initSimpleData() {
    String quickBillSwitchTag = ShareUtils.getValue(perferences,
        "quickBillSwitchTag", "0");
    // Each key defaults to "0" when absent; stored text that is not a valid short makes
    // Short.parseShort throw NumberFormatException. Only the button states are set here.
    SwitchUtil.setSwitchValue(this.quickBillSwitchBtn, Short.parseShort(quickBillSwitchTag));
    String isForcedSelectSeatBtnTag = ShareUtils.getValue(perferences,
        "isForcedSelectSeatTag", "0");
    SwitchUtil.setSwitchValue(this.isForcedSelectSeatBtn, Short.parseShort(isForcedSelectSeatBtnTag));
    String isAutoPrintAddBill = ShareUtils.getValue(perferences,
        "isAutoPrintAddBillTag", "0");
    SwitchUtil.setSwitchValue(this.isAutoPrintAddBill, Short.parseShort(isAutoPrintAddBill));
  }

  public View getSettingView() {
    return settingView;
  }

  @Override
  public void doVisibility(int visibility) {
    // Hides or shows the whole settings screen, panels included.
    this.settingView.setVisibility(visibility);
  }

  public PrinterDetailBook getCurrentPrinterDetailBook() {
    return printerDetailBook;
  }

  public PrinterBook getPrinterBook() {
    return printerBook;
  }
}
