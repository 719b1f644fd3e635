/*
 * Builds and drives the content view of the rise/fall guessing popup. The constructor inflates the
 * layout and wires the help bubble. bindAll, bindMultiple and bindCoins then build the two option
 * grids; each call makes new adapters and preselects the choice the server has recorded. When no
 * choice is recorded, tapping an option selects it and recomputes the expected amount from the
 * selected coin value, the selected multiple value and basePrice through AlgorithmUtils.
 * getGuessIds and getCoinValue read the current selections and fall back to empty strings or 0
 * before any bind has run.
 */
package com.dz.adviser.main.quatation.game.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.main.quatation.game.adapter.BaseListAdapter;
import com.dz.adviser.main.quatation.game.adapter.GridSpacingDecoration;
import com.dz.adviser.main.quatation.game.adapter.OptionViewHolder;
import com.dz.adviser.main.quatation.game.adapter.RatioOptionAdapter;
import com.dz.adviser.main.quatation.game.adapter.TextOptionAdapter;
import com.dz.adviser.main.quatation.game.algorithm.AlgorithmUtils;
import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomBgTextView;
import com.dz.adviser.widget.ViewDrawer;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public final class GuessGamePopupView {

    public View rootView;
    private Context context;
    private GridSpacingDecoration itemDecoration = null;
    private TextOptionAdapter coinAdapter = null;
    private RatioOptionAdapter multipleAdapter = null;
    private View titleLayout;
    private TextView titleText;
    private Button questionButton;
    private ImageView closeButton;
    private RecyclerView multipleRecycler;
    private RecyclerView coinRecycler;
    private TextView remarkText;
    private TextView resultText;
    private Button submitButton;
    private TextView moreText;
    private TextView multipleTitle;

    private CustomBgTextView questionContent;

    /**
     * Passed as the third argument of AlgorithmUtils.calcAmount in every result computation; only
     * updateBase sets it.
     */
    private long basePrice = 0;
    /**
     * Shown in the remark text; updateBase changes it only when given a non-empty string.
     */
    private long coinCount = 0;
    /**
     * Decides which options filterItems keeps and whether titleTarget applies the red or the green
     * styling.
     */
    private boolean isRise = true;//该次竞猜预测大盘是上涨还是下跌

    /**
     * The layout is inflated without a parent, and rootView is exposed for the caller to place.
     * The rise flag can change later through setRise.
     */
    GuessGamePopupView(Context context, boolean isRise) {
        this.context = context;
        this.isRise = isRise;

        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_quotation_game, null);
        titleLayout = rootView.findViewById(R.id.title_layout_id);
        titleText = (TextView) rootView.findViewById(R.id.title_id);
        questionButton = (Button) rootView.findViewById(R.id.question_id);
        closeButton = (ImageView) rootView.findViewById(R.id.close_id);
        multipleTitle = (TextView) rootView.findViewById(R.id.title_id_1);
        multipleRecycler = (RecyclerView) rootView.findViewById(R.id.multiple_layout_id);
        coinRecycler = (RecyclerView) rootView.findViewById(R.id.coin_layout_id);
        remarkText = (TextView) rootView.findViewById(R.id.remark_id);
        moreText = (TextView) rootView.findViewById(R.id.more_id);
        resultText = (TextView) rootView.findViewById(R.id.result_id);
        submitButton = (Button) rootView.findViewById(R.id.dialog_submit_id);
        questionContent = (CustomBgTextView) rootView.findViewById(R.id.question_content_id);

        this.rootView = rootView;

        // 点击图标可以显示规则说明
        questionButton.setFocusable(true);
        questionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questionContent.getVisibility() == View.VISIBLE) {
                    animateView(questionContent, 1.0f, 0.0f, View.INVISIBLE);
                } else {
                    // The arrow sits at the question button's left edge, in its parent's
                    // coordinates; BubbleTextBackground raises that position to at least 20.
                    final int offsetX = questionButton.getLeft();
                    // A new background is built each time the bubble opens, so the arrow follows
                    // the button's current position.
                    BubbleTextBackground bubbleBg = new BubbleTextBackground(offsetX);
                    // setIndex stores the value that BubbleTextBackground.draw passes to
                    // Paint.setColor, so this value is the bubble's fill colour.
                    bubbleBg.setIndex(0xbb333333);
                    questionContent.setAbsCustomCanvas(bubbleBg);
                    animateView(questionContent, 0.0f, 1.0f, View.VISIBLE);
                }
            }
        });

        // Tapping the bubble itself fades it out, the same as a second tap on the question button.
        questionContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animateView(questionContent, 1.0f, 0.0f, View.INVISIBLE);
            }
        });

        // 初始化竞猜选项的ItemDecoration
        getItemDecoration();
    }

    /** 根据注码和倍率计算竞猜金额 */
    private long calculateGain(String winCount, String amount) {
        // Takes the coin value and the multiple value as strings; computeResult passes "0" for
        // both when a selection is missing.
        return AlgorithmUtils.calcAmount(winCount, amount, basePrice);
    }

    /** 根据规则过滤倍率列表：过滤掉无效的和当前股价相关的选项 */
    private List<DzGuessGameVo.Item> filterItems(List<DzGuessGameVo.Item> items, double pricePrc) {
        // Builds and returns a new list and leaves the input unchanged; a null input list throws
        // when the loop starts.
        List<DzGuessGameVo.Item> itemList = new ArrayList<>();
        for (DzGuessGameVo.Item item : items) {
            double max = NumberUtils.parseDoubleSafe(item.max);
            double min = NumberUtils.parseDoubleSafe(item.min);

            // For a rise, an item is kept only when both bounds are non-negative and pricePrc lies
            // outside them. With min 0 and max 2, a pricePrc of 1 drops the item while 3 keeps it.
            if (isRise) {
                if (max >= 0 && min >= 0 && (pricePrc < min || pricePrc > max)) {
                    itemList.add(item);
                }
            } else {
                // For a fall, an item needs a negative bound and pricePrc above min or below max.
                // With min -2 and max -1, a pricePrc of -3 passes through the second test.
                if ((max < 0 || min < 0) && (pricePrc > min || pricePrc < max)) {
                    itemList.add(item);
                }
            }
        }

        return itemList;
    }

    void setRise(boolean rise) {
        isRise = rise;
    }

    void setMoreListener(View.OnClickListener listener) {
        this.moreText.setOnClickListener(listener);
    }

    void setCloseListener(View.OnClickListener listener) {
        this.closeButton.setOnClickListener(listener);
    }

    void setSubmitListener(View.OnClickListener listener) {
        this.submitButton.setOnClickListener(listener);
    }

    /**
     * Returns {areaId, goldId}. Each part is empty when its adapter has not been built or has no
     * selected item, because any exception is swallowed.
     */
    String[] getGuessIds() {
        String areaId = "";
        String goldId = "";
        try {
            areaId = multipleAdapter.getSelectedItem().id;
        } catch (Exception e) {
            // ignore exceptions, set areaId is empty
        }
        try {
            goldId = coinAdapter.getSelectedItem().id;
        } catch (Exception e) {
            // ignore exceptions, set goldId is empty
        }
        return new String[] {areaId, goldId};
    }

    long getCoinCount() {
        return coinCount;
    }

    /**
     * An empty count string leaves coinCount and the remark untouched, but basePrice is always
     * replaced and the result text recomputed with it.
     */
    void updateBase(String basePrice, long inBasePrice){
        if (!TextUtils.isEmpty(basePrice)) {
            long count = NumberUtils.parseLongSafe(basePrice);
            this.coinCount = count;
            updateRemarkText();
        }
        this.basePrice = inBasePrice;
        updateResultText();
    }

    // 更新提交按钮的文本和状态
    void updateSubmitState(DzGuessGameVo.State stateVo) {
        // Only the submit type enables the button. Every other type disables it and picks a
        // default text, and unknown types get state1.
        int type = NumberUtils.parseIntSafe(stateVo.type);
        if (type == DzGuessGameVo.State.GUESS_TYPE_SUBMIT) {
            // 按钮可用
            submitButton.setEnabled(true);
            // A non-empty server tip replaces the local default text, here and in each case below.
            setSubmitText(stateVo.tip, R.string.quotation_guess_submit);
            return;
        }

        // type=0, 1, 2, 3 ... 按钮不可用，文本内容为后台下发的文本或本地默认文本
        submitButton.setBackgroundResource(R.drawable.bg_shape_gray);
        submitButton.setEnabled(false);
        switch (type){
            case DzGuessGameVo.State.GUESS_TYPE_13_BEGIN:
                setSubmitText(stateVo.tip, R.string.quotation_guess_submit_state2);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_11_30_OPEN:
                setSubmitText(stateVo.tip, R.string.quotation_guess_submit_state3);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_15_00_OPEN:
                setSubmitText(stateVo.tip, R.string.quotation_guess_submit_state4);
                break;
            default:
                setSubmitText(stateVo.tip, R.string.quotation_guess_submit_state1);
                break;
        }
    }

    /**
     * Returns 0 when the coin grid has not been bound or nothing in it is selected.
     */
    long getCoinValue(){
        long result = 0;
        try {
            result = NumberUtils.parseLongSafe(coinAdapter.getSelectedItem().value);
        } catch (Exception e) {
            // ignore exceptions, result stays 0
        }
        return result;
    }

    /**
     * vo.state and vo.coinList must be non-null, as both are dereferenced without a check; only
     * the coin grid is rebuilt.
     */
    void bindCoins(DzGuessGameVo vo) {
        if (vo == null)
            return;

        setupCoinList(vo.coinList, vo.state.goldId);

        updateResultText();
    }

    /**
     * Rebuilds only the multiple grid from the filtered list, then reapplies the rise or fall
     * styling, which bindAll does not do.
     */
    void bindMultiple(DzGuessGameVo vo, double pricePrc) {
        if (vo == null)
            return;

        setupMultipleList(vo.multipleList, vo.state.areaId, pricePrc);

        updateResultText();
        titleTarget();
    }

    /**
     * Rebuilds both grids and refreshes both texts. The colours are left alone, so titleTarget
     * must be called separately.
     */
    void bindAll(DzGuessGameVo vo, double pricePrc) {
        if (vo == null)
            return;

        setupMultipleList(vo.multipleList, vo.state.areaId, pricePrc);
        setupCoinList(vo.coinList, vo.state.goldId);

        updateRemarkText();
        updateResultText();
    }

    /**
     * Applies the red rise or green fall theme to the header, both dividers, the submit background
     * and the multiple title.
     */
    void titleTarget() {
        int color;
        String title;
        if (isRise) {
            color = context.getResources().getColor(R.color.up_red);
            title = context.getResources().getString(R.string.quotation_guess_rise);
            submitButton.setBackgroundResource(R.drawable.bg_shape_red);
            this.multipleTitle.setText(R.string.quotation_guess_multiple_rise);
        } else {
            color = context.getResources().getColor(R.color.down_green);
            title = context.getResources().getString(R.string.quotation_guess_fall);
            submitButton.setBackgroundResource(R.drawable.bg_shape_green);
            this.multipleTitle.setText(R.string.quotation_guess_multiple_fall);
        }

        titleLayout.setBackgroundColor(color);
        this.titleText.setText(title);
        this.rootView.findViewById(R.id.divide_id).setBackgroundColor(color);
        this.rootView.findViewById(R.id.divide2_id).setBackgroundColor(color);
        moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setSubmitText(String serverText, int defTextId) {
        if (!TextUtils.isEmpty(serverText)) {
            submitButton.setText(serverText);
        } else {
            submitButton.setText(defTextId);
        }
    }

    /**
     * Filtering runs before marking, so a recorded id that the filter dropped counts as missing
     * and the first remaining item is checked instead.
     */
    private void setupMultipleList(List<DzGuessGameVo.Item> items, String selId, double pricePrc) {
        List<DzGuessGameVo.Item> filteredList = filterItems(items, pricePrc);
        boolean markSelect = markChecked(filteredList, selId);

        int colCount = filteredList == null ? 0 : filteredList.size();
        // The column count follows the item count up to 4. Three items give three columns and six
        // give four columns in two rows; zero still sets four, so the layout manager gets a
        // positive span.
        if (colCount <= 0 || colCount > 4) colCount = 4; // 倍率列表最多显示4列

        // Each bind makes a new adapter, so its selection comes only from the isChecked flags that
        // markChecked just set.
        multipleAdapter = new RatioOptionAdapter(context, filteredList, true);
        multipleRecycler.setLayoutManager(new GridLayoutManager(context, colCount));
        // Removing the decoration first keeps a repeated bind from adding the shared decoration
        // twice to the same list.
        multipleRecycler.removeItemDecoration(itemDecoration);
        multipleRecycler.addItemDecoration(itemDecoration);
        multipleRecycler.setAdapter(multipleAdapter);
        multipleAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener<DzGuessGameVo.Item>() {
            @Override
            public void onItemClick(OptionViewHolder vh, int position, DzGuessGameVo.Item item) {
                Loggers.debugLogger.debug("GuessGame/PopupWindowUI", "item=" + item + ", position=" + position);
                // A valid recorded choice locks the grid, and taps are only logged. Otherwise the
                // tapped item becomes selected and the result is recomputed.
                if (!markSelect) {
                    multipleAdapter.selectItem(item);
                    updateResultText();
                }
            }
        });
    }

    private void setupCoinList(List<DzGuessGameVo.Item> items, String selId) {
        boolean markSelect = markChecked(items, selId);

        int colCount = items == null ? 0 : items.size();
        // Same rule as the multiple grid but capped at 5 columns: seven coins give five columns in
        // two rows.
        if (colCount <= 0 || colCount > 5) colCount = 5; // 注码列表最多显示5列

        // Coins are shown unfiltered, so the recorded goldId is looked up in the full list.
        coinAdapter = new TextOptionAdapter(context, items, false);
        coinRecycler.setLayoutManager(new GridLayoutManager(context, colCount));
        coinRecycler.removeItemDecoration(itemDecoration);
        coinRecycler.addItemDecoration(itemDecoration);
        coinRecycler.setAdapter(coinAdapter);
        coinAdapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener<DzGuessGameVo.Item>() {
            @Override
            public void onItemClick(OptionViewHolder vh, int position, DzGuessGameVo.Item item) {
                Loggers.debugLogger.debug("GuessGame/PopupWindowUI", "item=" + item + ", position=" + position);
                if (!markSelect) {
                    coinAdapter.selectItem(item);
                    updateResultText();
                }
            }
        });
    }

    /**
     * Creates the 5 dp spacing decoration once. The constructor calls this first because both
     * setup methods read itemDecoration directly.
     */
    private GridSpacingDecoration getItemDecoration() {
        if (itemDecoration == null) {
            int px = UiUtils.dpToPxWithContext(context, 5);
            itemDecoration = new GridSpacingDecoration(0, 0, px, px);
        }
        return itemDecoration;
    }

    /**
     * 如果服务器中没有记录下注信息，会选择默认的一项
     * @return 如果服务器返回了有效的选项id则返回true，否则返回false，需要手动选择选项
     */
    private boolean markChecked(List<DzGuessGameVo.Item> items, String selId) {
        // Every item is cleared first, so a check from a previous bind does not survive; all items
        // that share the recorded id get checked.
        boolean mark = false;
        for (DzGuessGameVo.Item item : items) {
            if (!TextUtils.isEmpty(item.id) && item.id.equals(selId)) {
                item.isChecked = true;
                mark = true;
            } else {
                item.isChecked = false;
            }
        }

        // Example: ids [b, a] with selId a check the second item and return true; selId z checks
        // the first item and returns false; an empty list checks nothing.
        if (!mark && items.size() > 0) {
            items.get(0).isChecked = true; // 服务器返回的选项id无效
        }

        return mark;
    }

    private void updateResultText() {
        String tempResult = context.getResources().getString(R.string.quotation_guess_result);
        // computeResult runs on every refresh, so the shown amount always reflects the current
        // selections and basePrice.
        String result = String.format(tempResult, "<font color=#fc5359>" + computeResult() + "");
        resultText.setText(UiUtils.fromHtml(result));
    }

    private long computeResult() {
        long gain;
        try {
            // Any failure, such as an unbound adapter or a missing selection, is logged and
            // replaced by the amount for zero coins and zero multiple.
            DzGuessGameVo.Item multipleItem = multipleAdapter.getSelectedItem();
            gain = calculateGain(coinAdapter.getSelectedItem().value, multipleItem.value);
        } catch (Exception e) {
            Loggers.debugLogger.error("GuessGame/PopupWindowUI", "", e);
            gain = calculateGain("0", "0");
        }
        return gain;
    }

    private void updateRemarkText() {
        // coinCount is shown with the 枚 unit inside a coloured font tag, which UiUtils.fromHtml
        // renders.
        String result = getCoinCount() + "";
        result = String.format(context.getResources().getString(R.string.quotation_guess_remark),
                "<font color=#fc5359>" + result + "枚</font>");
        remarkText.setText(UiUtils.fromHtml(result));
    }

    private void animateView(final View animView, float fromAlpha, float toAlpha, int visibility) {
        AppUtil.fadeView(animView, fromAlpha, toAlpha, visibility);
    }

    /**
     * A background with bubble popup arrows.
     */
    private class BubbleTextBackground extends ViewDrawer<String> {

        /**
         * Keeps the arrow tip at least 20 px from the left, so the 20 px wide base, from tip minus
         * 10 to tip plus 10, stays inside the view.
         */
        private final int minOffset = 20;
        private int arrowOffset = minOffset;

        /**
         * Create a bubble background with an arrow position.
         *
         * @param offsetLeft the left position of the arrow
         */
        BubbleTextBackground(int offsetLeft) {
            super("");
            if (offsetLeft < minOffset) {
                offsetLeft = minOffset;
            }
            this.arrowOffset = offsetLeft;
        }

        @Override
        public void draw(Canvas canvas, Paint paint, View v, String txt) {
            // Uses the measured size, so the bubble only takes its proper shape once the text view
            // has been measured.
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            paint.setColor(index);
            paint.setStyle(Paint.Style.FILL);
            // The box starts 10 px down, leaving a strip at the top for the arrow, with its tip at
            // y 0 and its base at y 10.
            final RectF rectFg = new RectF(0, 10, w, h);
            canvas.drawRoundRect(rectFg, 8, 8, paint);

            Path p = new Path();
            p.moveTo(arrowOffset, 0);
            // With arrowOffset 20 the triangle runs from (20,0) to (10,10) and (30,10), meeting
            // the top edge of the box.
            p.lineTo(arrowOffset - 10, 10);
            p.lineTo(arrowOffset + 10, 10);
            p.close();
            canvas.drawPath(p, paint);
        }
    }
}
