/*
 * Runs a keypad calculator whose tax keys add a tax rate to the current result or take it back
 * out, then show the tax, the total and two equal halves of the tax. Every key reaches onClick:
 * typing keys go through appendInput or deleteLast, which keep inputExpression (what is shown) and
 * evaluableExpression (what Calculator evaluates) in step with lastInputType and decimalPending,
 * and recalculate shows a running total. Tax keys round with roundMoney, fill the halves through
 * updateTaxResults and store a row with saveToHistory. Fragment arguments restore a stored row,
 * and copy, share and screenshot keys export what is shown.
 */
package app.calculator.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

import app.database.HistoryDatabaseHelper;
import app.shared.DatabaseHolder;
import app.tools.Calculator;
import app.tools.FontLoader;
import app.tracking.CurrentScreen;
import net.jalvilio.uaevatcalculator.R;
import net.jalvilio.uaevatcalculator.helper.FontButton;

/**
 * A simple {@link Fragment} subclass.
 */
public class CalculatorFragment extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * displayView shows the typed expression; labelView1 and taxAmountView form the tax row;
     * labelView2 and totalView show the running total while typing and the final figure after a
     * tax key.
     */
    public TextView displayView, labelView1, taxAmountView;
    public TextView labelView2, totalView;
    /**
     * The cgst and sgst label and result views show the two parts of the tax that updateTaxResults
     * computes from splitPercent.
     */
    public TextView cgstLabelView, cgstResultView;
    public TextView sgstLabelView, sgstResultView;
    public FontButton oneButton, twoButton, threeButton;
    public Button fourButton, fiveButton, sixButton;
    public Button sevenButton, eightButton, nineButton,zeroButton;
    public Button plusButton, minusButton, divideButton, multiplyButton, percentButton;
    public Button acButton, dotButton, doubleZeroButton, equalButton;
    /**
     * Ten tax keys, an add and a remove key for each of five rate fields; the keys named 12 and 18
     * use gstRate6 and gstRate10.
     */
    public Button addGst3Button, subGst3Button, addGst5Button, subGst5Button, addGst12Button, subGst12Button, addGst18Button, subGst18Button, addGst28Button, subGst28Button;
    public LinearLayout rootLayout, displayRes1Layout, displayRes2Layout, cgstLayout, sgstLayout;
    /**
     * The history strings are read from the fragment arguments in onCreate and used once in
     * onCreateView to refill the result rows.
     */
    public String totalText, historyInput, historyTaxLabel, historyTaxAmount, historyOutput;
    /**
     * lastInputType is one of "", "operand", "operator", "decimal" or "percent" and steers how
     * appendInput treats the next key; the other strings are scratch values for copy and share.
     */
    public String lastInputType = "", displayText, resultText, labelText, shareText, result;
    /**
     * These numbers are rewritten by every tax key; splitPercent is the share of the tax given to
     * the first half, the rest going to the second.
     */
    public double inputAmount = 0.0, baseAmount = 0.0, calculatedTax = 0.0, cgstAmount = 0.0, sgstAmount = 0.0, splitPercent, cgstValue, sgstValue;
    /**
     * Set in onCreateView; each rate is a percentage, so 3.0 means three percent.
     */
    public double gstRate3, gstRate5, gstRate6, gstRate10, gstRate28;
    public ImageButton shareButton, copyButton, screenshotButton, cancelButton, historyButton;
    public BigDecimal taxDecimal, baseAmountDecimal, totalAmount;
    /**
     * TRUE when the fragment was created with arguments, which makes onCreateView restore a stored
     * calculation.
     */
    public Boolean fromHistory = Boolean.FALSE;
    /**
     * True while the number being typed already has a decimal point, so a second "." key is
     * ignored.
     */
    public boolean decimalPending;
    public Calculator calculator;
    public Context context;
    /**
     * The two expressions grow together: inputExpression uses the display symbols x, ÷ and U+2212,
     * while evaluableExpression uses *, / and - for Calculator; a change to one without the other
     * desynchronises them.
     */
    public String inputExpression = "", evaluableExpression = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the presence of arguments is checked, not which keys they hold.
        super.onCreate(savedInstanceState);

        // Each key read here that is absent yields null, and a null historyTaxLabel or
        // historyTaxAmount would break the parsing in onCreateView.
        if (getArguments() != null) {
            fromHistory = Boolean.TRUE;
            historyInput = getArguments().getString("in");
            historyOutput = getArguments().getString("out");
            historyTaxLabel = getArguments().getString("gst");
            historyTaxAmount = getArguments().getString("gstamt");
        } else {
            fromHistory = Boolean.FALSE;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Records the current section in a shared static field each time this view is built.
        CurrentScreen.section = "calculator";
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);

        // The activity serves as context for colours, toasts and the font loader.
        context = getActivity();

        displayView = view.findViewById(R.id.display);
        displayView.setText("");
        rootLayout = view.findViewById(R.id.linearLay0);
        displayRes1Layout = view.findViewById(R.id.ll_displayRes1);
        displayRes2Layout = view.findViewById(R.id.ll_displayRes2);
        cgstLayout = view.findViewById(R.id.ll_cgst);
        sgstLayout = view.findViewById(R.id.ll_sgst);

        // A new Calculator is made for each view creation, so its state does not outlive the view.
        calculator = new Calculator();

        oneButton = view.findViewById(R.id.one);
        twoButton = view.findViewById(R.id.two);
        threeButton = view.findViewById(R.id.three);
        fourButton = view.findViewById(R.id.four);
        fiveButton = view.findViewById(R.id.five);
        sixButton = view.findViewById(R.id.six);
        sevenButton = view.findViewById(R.id.seven);
        eightButton = view.findViewById(R.id.eight);
        nineButton = view.findViewById(R.id.nine);
        zeroButton = view.findViewById(R.id.zero);
        plusButton = view.findViewById(R.id.plus);
        minusButton = view.findViewById(R.id.minus);
        divideButton = view.findViewById(R.id.divide);
        multiplyButton = view.findViewById(R.id.multiply);
        percentButton = view.findViewById(R.id.percent);
        acButton = view.findViewById(R.id.ac);
        cancelButton = view.findViewById(R.id.cancel);
        dotButton = view.findViewById(R.id.dot);
        doubleZeroButton = view.findViewById(R.id.double_zero);
        equalButton = view.findViewById(R.id.equal);
        addGst3Button = view.findViewById(R.id.addgst3);
        subGst3Button = view.findViewById(R.id.subgst3);
        addGst5Button = view.findViewById(R.id.addgst5);
        subGst5Button = view.findViewById(R.id.subgst5);
        addGst12Button = view.findViewById(R.id.addgst12);
        subGst12Button = view.findViewById(R.id.subgst12);
        addGst18Button = view.findViewById(R.id.addgst18);
        subGst18Button = view.findViewById(R.id.subgst18);
        addGst28Button = view.findViewById(R.id.addgst28);
        subGst28Button = view.findViewById(R.id.subgst28);
        labelView1 = view.findViewById(R.id.displayResLabel1);
        taxAmountView = view.findViewById(R.id.displayRes1);
        labelView2 = view.findViewById(R.id.displayResLabel2);
        totalView = view.findViewById(R.id.displayRes2);
        cgstLabelView = view.findViewById(R.id.cgstLabel);
        cgstResultView = view.findViewById(R.id.cgstResult);
        sgstLabelView = view.findViewById(R.id.sgstLabel);
        sgstResultView = view.findViewById(R.id.sgstResult);

        // TYPE_NULL stops the result views from taking keyboard input; they only show text set by
        // code.
        labelView1.setInputType(InputType.TYPE_NULL);
        labelView2.setInputType(InputType.TYPE_NULL);
        taxAmountView.setInputType(InputType.TYPE_NULL);
        totalView.setInputType(InputType.TYPE_NULL);
        cgstLabelView.setInputType(InputType.TYPE_NULL);
        cgstResultView.setInputType(InputType.TYPE_NULL);
        sgstLabelView.setInputType(InputType.TYPE_NULL);
        sgstResultView.setInputType(InputType.TYPE_NULL);

        copyButton = view.findViewById(R.id.copy);
        shareButton = view.findViewById(R.id.share);
        screenshotButton = view.findViewById(R.id.screenshot);
        historyButton = view.findViewById(R.id.history);

        // Every key shares this fragment as its listener, and onClick tells them apart by view id.
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        acButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        doubleZeroButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        addGst3Button.setOnClickListener(this);
        subGst3Button.setOnClickListener(this);
        addGst5Button.setOnClickListener(this);
        subGst5Button.setOnClickListener(this);
        addGst12Button.setOnClickListener(this);
        subGst12Button.setOnClickListener(this);
        addGst18Button.setOnClickListener(this);
        subGst18Button.setOnClickListener(this);
        addGst28Button.setOnClickListener(this);
        subGst28Button.setOnClickListener(this);

        // The four action buttons are ImageButtons and have their own cases in onClick, so they
        // never reach the default Button cast there.
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        // The tax row and both split rows start hidden; a tax key or a history restore shows the
        // tax row through showResultPanel.
        displayRes1Layout.setVisibility(View.GONE);
        cgstLayout.setVisibility(View.GONE);
        sgstLayout.setVisibility(View.GONE);

        Typeface font;

        // If the font cannot be loaded the catch leaves every view on its layout typeface.
        try {
            font = FontLoader.instance.getTypeface(context);

            totalView.setTypeface(font);
            taxAmountView.setTypeface(font);
            displayView.setTypeface(font);
            labelView1.setTypeface(font);
            labelView2.setTypeface(font);
            cgstLabelView.setTypeface(font);
            cgstResultView.setTypeface(font);
            sgstLabelView.setTypeface(font);
            sgstResultView.setTypeface(font);
        } catch (Exception ex) {
            //eat the font exception
        }

        // Five rate values; the tax keys in onClick pick among them, and their text labels are
        // hard coded there to match.
        gstRate3 = 3.0;
        gstRate5 = 5.0;
        gstRate6 = 6.0;
        gstRate10 = 10.0;
        gstRate28 = 28.0;
        // With 50 the tax is split into two equal halves, for example 6.00 into 3.00 and 3.00.
        splitPercent = 50.0;

        try {
            // setStatusBarColor only exists from API 21, hence the version guard; any failure is
            // swallowed and the status bar keeps its colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.setStatusBarColor(ContextCompat.getColor(context,R.color.display_result_text_color));
            }
        }catch (Exception ex){
            //eat the exception
        }

        //Restore the result section from a saved calculation passed in the fragment arguments
        if (fromHistory==true) {
            // Only the tax row is made visible; the split row layouts keep the GONE state set
            // above.
            showResultPanel();

            displayView.setText(historyInput);                      //Show input in display
            taxAmountView.setText(historyTaxAmount);                //Show result of tax calculation
            totalView.setText(historyOutput);                       //Show result of total after tax addition or subtraction
            labelView1.setText(historyTaxLabel);                    //Show tax rate applied label
            labelView2.setText("Total");                            //Show hardcoded label
            historyTaxLabel = historyTaxLabel.replace("TAX [","");  //Strip 'TAX [' and '%]' from the TAX [rate%] string
            historyTaxLabel = historyTaxLabel.replace("%]","");
            // Double.parseDouble accepts a leading sign, so a stored amount such as "+6.00" parses
            // to 6.0 and "-5.00" to -5.0, which makes both split amounts negative.
            updateTaxResults(Double.parseDouble(historyTaxAmount), Double.parseDouble(historyTaxLabel));        //Calculate the CGST and SGST values corresponding to the GST result
            inputExpression=evaluableExpression=historyInput;       //Set both input expressions to the restored input
        }

        // Shrinks the display text as the expression grows so long input stays readable.
        displayView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                float textSize;

                // Example: a 20 character expression gets 18sp, a 60 character one 14sp, and
                // anything under 16 characters 28sp.
                if (displayView.length() >= 16 && displayView.length() <= 50) {
                    textSize = 18;
                    displayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                } else if (displayView.length() > 50) {
                    textSize = 14;
                    displayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                } else {
                    textSize = 28;
                    displayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                expandPercent(String.valueOf(s));
            }
        });

        return view;
    }

    /**
     * Dispatches every key by view id; any id without its own case is treated as a typing key
     * whose button text is appended.
     */
    @Override
    public void onClick(View view) {

        String toastMessage;
        Snackbar snackbar;
        int id = view.getId();
        // inputAmount starts at 0 on every key, so a result that a tax key skips (Infinity) is not taxed.
        inputAmount = 0.0;
        // The ten tax cases share one shape: expand percents, evaluate, require a positive number,
        // compute tax and total, show them, carry the pre-tax result forward, split the tax and
        // store a history row.
        switch (id) {
            // Adds 3% to the evaluated expression: with a result of 200 the tax is 6.00 and the
            // total 206.00.
            case R.id.addgst3:
                evaluableExpression = expandPercent(evaluableExpression);
                // Both expressions are passed so Calculator sees the display form and the
                // evaluable form; trailing ".0" is trimmed so "200.0" becomes "200".
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst3Result = result!=null;
                // A result containing "Infinity", or one that does not parse such as "Error",
                // leaves inputAmount at 0 and so falls to the error message below.
                if(!(result.contains("Infinity"))&validGst3Result){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount = 0.0;
                    }
                }

                // Zero, negative and unparsable results are all refused here, since only a
                // positive amount can be taxed.
                if (inputAmount>0) {

                    showResultPanel();

                    inputAmount = Double.parseDouble(result);          //Parse the current result to a double
                    // Tax is computed from the unrounded amount: 99.999 times 3/100 is 2.99997,
                    // which rounds to 3.00.
                    calculatedTax = inputAmount * gstRate3/100;        //Calculate the tax amount from the rate in percent
                    taxDecimal = roundMoney(calculatedTax);//Round the tax amount to 2 decimal places
                    // The total is rounded input plus rounded tax, so it matches the shown
                    // figures: 100.00 plus 3.00 gives 103.00 for an input of 99.999.
                    totalAmount = roundMoney(inputAmount).add(taxDecimal);     //Round the input to 2 decimal places and add the tax amount to get the total

                    displayView.setText(result);
                    labelView1.setText("TAX [3%]");
                    taxAmountView.setText('+' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(totalAmount));

                    // The pre-tax result, not the total, becomes the new expression, so further
                    // keys keep working from the amount the tax was applied to.
                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate3);
                    // The rate is stored as String.valueOf of a double, for example "3.0",
                    // alongside the signed tax text and the split amounts just written by
                    // updateTaxResults.
                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate3), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    // baseAmount is only a working value for the remove keys and is reset after
                    // each use.
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            // Removes 3% already included in the result: 103 gives a base of 100.00 and a tax of
            // 3.00.
            case R.id.subgst3:
                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validResult = result!=null;
                if (validResult&!(result.contains("Infinity"))) {
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount=0.0;
                    }

                }

                if (inputAmount>0) {
                    //Show the result section
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    // Dividing by one plus the rate inverts the add step: 103 / 1.03 = 100.
                    baseAmount = inputAmount / ((gstRate3/100)+1);
                    totalAmount = roundMoney(inputAmount);
                    baseAmountDecimal = roundMoney(baseAmount);
                    // Tax is the difference of the two rounded figures, so base plus tax always
                    // adds back to the rounded amount shown.
                    taxDecimal = totalAmount.subtract(baseAmountDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [3%]");
                    taxAmountView.setText('-' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    // For a remove key the Total row shows the base amount, not the amount that
                    // was entered.
                    totalView.setText(String.valueOf(baseAmountDecimal));

                    // The unrounded difference is what gets split into halves, each then rounded
                    // on its own by updateTaxResults.
                    calculatedTax = inputAmount-baseAmount;
                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate3);

                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate3), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                break;
            // Adds 5%: with a result of 80 the tax is 4.00 and the total 84.00.
            case R.id.addgst5:
                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst5Result = result!=null;
                if((!result.contains("Infinity"))&validGst5Result){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount = 0.0;
                    }
                }
                
                if (inputAmount>0) {
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    calculatedTax = inputAmount * gstRate5/100;
                    taxDecimal = roundMoney(calculatedTax);
                    totalAmount = roundMoney(inputAmount).add(taxDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [5%]");
                    taxAmountView.setText('+' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(totalAmount));

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate5);
                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate5), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            // Removes 5%: 105 divides by 1.05 to a base of 100.00, leaving a tax of 5.00 shown as
            // "-5.00".
            case R.id.subgst5:
                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validResult5 = result!=null;
               if((!result.contains("Infinity"))&validResult5){
                   try {
                       inputAmount = Double.parseDouble(result);
                   }catch (Exception ex){
                       inputAmount = 0.0;
                   }
               }

                if (inputAmount>0) {
                    //Show the result section
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    baseAmount = inputAmount / ((gstRate5/100)+1);
                    totalAmount = roundMoney(inputAmount);
                    baseAmountDecimal = roundMoney(baseAmount);
                    taxDecimal = totalAmount.subtract(baseAmountDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [5%]");
                    taxAmountView.setText('-' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(baseAmountDecimal));

                    calculatedTax = inputAmount-baseAmount;
                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate5);

                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate5), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;
            // The key named 12 applies gstRate6 and labels the row "TAX [6%]": a result of 50
            // gives a tax of 3.00 and a total of 53.00.
            case R.id.addgst12:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst12Result = result!=null;
                if(!(result.contains("Infinity"))&validGst12Result){

                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount = 0.0;
                    }
                }

                if (inputAmount>0) {

                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    calculatedTax = inputAmount * gstRate6/100;
                    taxDecimal = roundMoney(calculatedTax);
                    totalAmount = roundMoney(inputAmount).add(taxDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [6%]");
                    taxAmountView.setText('+' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(totalAmount));

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate6);
                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate6), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // The key named 12 removes gstRate6: 106 divides by 1.06 to a base of 100.00 and a tax
            // of 6.00.
            case R.id.subgst12:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst12ResultSub = result!=null;
                if((!result.contains("Infinity"))&validGst12ResultSub){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount=0.0;
                    }
                }

                if (inputAmount>0) {
                    //Show the result section
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    baseAmount = inputAmount / ((gstRate6/100)+1);
                    totalAmount = roundMoney(inputAmount);
                    baseAmountDecimal = roundMoney(baseAmount);
                    taxDecimal = totalAmount.subtract(baseAmountDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [6%]");
                    taxAmountView.setText('-' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(baseAmountDecimal));

                    calculatedTax = inputAmount-baseAmount;

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate6);

                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate6), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // The key named 18 applies gstRate10 and labels "TAX [10%]": a result of 40 gives 4.00
            // tax and a total of 44.00.
            case R.id.addgst18:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst18Result = result!=null;
                if(!(result.contains("Infinity"))&validGst18Result){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount = 0.0;
                    }
                }

                if (inputAmount>0) {

                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    calculatedTax = inputAmount * gstRate10/100;
                    taxDecimal = roundMoney(calculatedTax);
                    totalAmount = roundMoney(inputAmount).add(taxDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [10%]");
                    taxAmountView.setText('+' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(totalAmount));

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);

                    updateTaxResults(calculatedTax,gstRate10);
                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate10), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // The key named 18 removes gstRate10: 110 divides by 1.10 to a base of 100.00 and a
            // tax of 10.00.
            case R.id.subgst18:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));
                boolean validGst18ResultSub = result!=null;
                if((!result.contains("Infinity"))&validGst18ResultSub){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount=0.0;
                    }
                }

                if (inputAmount>0) {
                    //Show the result section
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    baseAmount = inputAmount / ((gstRate10/100)+1);
                    totalAmount = roundMoney(inputAmount);
                    baseAmountDecimal = roundMoney(baseAmount);
                    taxDecimal = totalAmount.subtract(baseAmountDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [10%]");
                    taxAmountView.setText('-' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(baseAmountDecimal));

                    calculatedTax = inputAmount-baseAmount;

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate10);

                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate10), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // Adds 28%: with a result of 10 the tax is 2.80 and the total 12.80.
            case R.id.addgst28:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));

                boolean validGst28Result = result!=null;
                if(!(result.contains("Infinity"))&validGst28Result){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount = 0.0;
                    }
                }

                if (inputAmount>0) {

                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    calculatedTax = inputAmount * gstRate28/100;
                    taxDecimal = roundMoney(calculatedTax);
                    totalAmount = roundMoney(inputAmount).add(taxDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [28%]");
                    taxAmountView.setText('+' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(totalAmount));

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate28);
                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate28), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // Removes 28%: 128 divides by 1.28 to a base of 100.00 and a tax of 28.00.
            case R.id.subgst28:

                evaluableExpression = expandPercent(evaluableExpression);
                result = stripTrailingZero(calculator.calculate(inputExpression, evaluableExpression));
                boolean validGst28ResultSub = result!=null;
                if((!result.contains("Infinity"))&validGst28ResultSub){
                    try {
                        inputAmount = Double.parseDouble(result);
                    }catch (Exception ex){
                        inputAmount=0.0;
                    }
                }

                if (inputAmount>0) {
                    //Show the result section
                    showResultPanel();

                    inputAmount = Double.parseDouble(result);
                    baseAmount = inputAmount / ((gstRate28/100)+1);
                    totalAmount = roundMoney(inputAmount);
                    baseAmountDecimal = roundMoney(baseAmount);
                    taxDecimal = totalAmount.subtract(baseAmountDecimal);

                    displayView.setText(result);
                    labelView1.setText("TAX [28%]");
                    taxAmountView.setText('-' + String.valueOf(taxDecimal));
                    labelView2.setText("Total");
                    totalView.setText(String.valueOf(baseAmountDecimal));

                    calculatedTax = inputAmount-baseAmount;

                    inputExpression = stripTrailingZero(result);
                    evaluableExpression = stripTrailingZero(result);
                    updateTaxResults(calculatedTax,gstRate28);

                    saveToHistory(result, taxAmountView.getText().toString(), totalView.getText().toString(), String.valueOf(gstRate28), cgstResultView.getText().toString(), sgstResultView.getText().toString());
                    baseAmount = 0;
                } else {
                    snackbar = Snackbar
                            .make(rootLayout, getString(R.string.gst_err_msg1), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            // Clears both expressions and the typing state together so the next key starts a fresh
            // number.
            case R.id.ac:
                displayView.setText("");
                inputExpression = "";
                evaluableExpression = "";
                lastInputType = "";
                decimalPending = false;
                clearDisplay();
                break;
            case R.id.cancel:
                deleteLast();
                break;
            // appendInput refuses "%" on an empty expression or right after an operator or another
            // percent; otherwise the running total is refreshed.
            case R.id.percent:
                appendInput("%");
                // An expression made of nothing but "%" has no number to take a percentage of, so
                // it is discarded with a message.
                if (evaluableExpression.equals("%")){
                    snackbar = Snackbar
                            .make(rootLayout, "Please enter correct values", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    inputExpression = "";
                    evaluableExpression = "";
                    clearDisplay();
                }else {
                    recalculate();
                }
                break;
            case R.id.equal:
                // The result rows are wiped first, so "=" only ever shows the plain result in the
                // display.
                clearDisplay();                                         //Clear display results panel

                evaluableExpression = expandPercent(evaluableExpression);     //Expand the '%' symbol into a valid string for computation

                // This local result hides the field of the same name, so the field keeps whatever
                // the last tax key stored.
                String result = calculator.calculate(inputExpression,evaluableExpression);   //Return calculation

                // Only the exact "Error" text is treated as failure; any other string is shown as
                // the result.
                if (result.equals("Error")) {
                    snackbar = Snackbar
                            .make(rootLayout, "Please enter correct values", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    inputExpression = "";
                    evaluableExpression = "";
                } else {
                    displayView.setText(stripTrailingZero(result));     //Show the result in the display
                    inputExpression = stripTrailingZero(result);          //Set the user result back to the inputstring to allow successive calculations
                    evaluableExpression = stripTrailingZero(result);            //Set the user result back to the evalstring to allow successive calculations
                    // The result is now the number being typed, so a '%' or dot before "=" no
                    // longer steers the next key.
                    lastInputType = "operand";
                    // A result such as "2.5" sets decimalPending, so a following "." is ignored
                    // instead of adding a second point.
                    decimalPending = inputExpression.contains(".");
                }

                break;
            // Copies the last tax calculation as text with an attribution line and the app link.
            case R.id.copy:
                String viewText = "";
                displayText = displayView.getText().toString();
                resultText = taxAmountView.getText().toString();
                totalText = totalView.getText().toString();
                labelText = labelView1.getText().toString();
                // All three rows must hold text; after "=" the tax row is empty, so this reports
                // there is nothing to copy.
                if (!displayText.equals("") && !resultText.equals("") && !totalText.equals("")) {
                    // Example: "200 +6.00 TAX [3%] = 206.00".
                    viewText = displayText + " " + resultText + " " + labelText + " = " + totalText;
                    viewText += "\nCalculations done using UAE VAT Calculator\n";
                    viewText += getResources().getString(R.string.app_link);
                    try {
                        copyToClipboard(viewText);

                        toastMessage = "Result copied";
                        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        toastMessage = "Unable to copy to clipboard";
                        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    toastMessage = "No results to copy";
                    Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            // The history screen is added over this one with a back stack entry, so Back removes
            // it and shows this fragment again.
            case R.id.history:
                HistoryFragment nextFrag = HistoryFragment.newInstance();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frame_layout, nextFrag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            // Shares the same line the copy key builds, or the generic share_body text when a row
            // is empty; the app link is appended in both cases.
            case R.id.share:

                displayText = displayView.getText().toString();
                resultText = taxAmountView.getText().toString();
                totalText = totalView.getText().toString();
                labelText = labelView1.getText().toString();

                if (!displayText.equals("") && !resultText.equals("") && !totalText.equals("")) {
                    shareText = displayText + " " + resultText + " " + labelText + " = " + totalText;
                    shareText = shareText + "\nCalculations done using UAE VAT Calculator\n";
                } else {
                    shareText = getString(R.string.share_body);
                }
                shareText = shareText + getResources().getString(R.string.app_link);

                // ACTION_SEND with a chooser lets the user pick any app that accepts plain text.
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(textIntent, "Share via"));
                break;

            // Saves at once if write access is already granted; otherwise asks for it and
            // onRequestPermissionsResult takes the screenshot when granted.
            case R.id.screenshot:

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                } else {
                    checkStoragePermission();
                }
                break;

            default:
                appendInput(((Button) view).getText().toString());
        }

    }

    /**
     * Removes the last character of the display, then rebuilds lastInputType, decimalPending and
     * both expressions from what remains, because the removed character may have been what set
     * them.
     */
    public void deleteLast(){
        //Get what is in display
        String displayString = displayView.getText().toString();
        // On an empty display only the typing state is reset.
        if (displayString.length()!=0){
            //Get last character in the string
            String lastCharStr = displayString.substring(displayString.length()-1, displayString.length());
            //get string without last char
            String newDisplayString = displayString.substring(0, displayString.length()-1);

            // When the remainder is empty, taking its last character throws
            // StringIndexOutOfBoundsException, and the catch resets the state for an empty
            // expression.
            try {
                //get last char in new string
                String newLast = newDisplayString.substring(newDisplayString.length() - 1, newDisplayString.length());
                // Ending on a dot means the current number has its point but no digits after it
                // yet.
                if (newLast.contains(".")) {
                    lastInputType = "decimal";
                    decimalPending=true;
                } else if (newLast.contains("%")) {
                    lastInputType = "percent";
                    decimalPending=false;
                } else if (containsOperator(newLast)) {
                    lastInputType = "operator";
                    decimalPending=false;
                    // An expression ending in an operator has no finished right operand, so the
                    // running total is blanked.
                    totalView.setText("");
                } else if ("0123456789".contains(newLast)) {
                    lastInputType = "operand";
                    // Deleting a dot after a digit means the current number no longer has a
                    // decimal point.
                    if (lastCharStr.equals(".")){
                        decimalPending=false;
                    } else if ("%+-\u2212x÷".contains(lastCharStr)){
                        //Look back to the previous operator to see if the current number has a decimal point
                        int i = newDisplayString.length();
                        boolean hasDecimal = false;
                        while(i > 0)
                        {
                            i--;
                            char currentChar = newDisplayString.charAt(i);
                            if (currentChar == '.'){
                                hasDecimal = true;
                            } else if (currentChar == '+' | currentChar == '\u2212' | currentChar == '-'| currentChar == '*' | currentChar == '/'| currentChar == '÷'| currentChar == 'x') {
                                break;
                            }
                        }
                        decimalPending = hasDecimal;
                    }
                }
            }catch (Exception ex){
                lastInputType = "";
                decimalPending = false;
            }

            // The remainder is shown with operators coloured, and the display text is taken as the
            // new input.
            displayView.setText(formatWithOperatorColors(newDisplayString));      //Display the new string
            inputExpression = newDisplayString;
            // The evaluable form is rebuilt by mapping the display symbols back to *, / and -.
            evaluableExpression = newDisplayString.replace('x','*').replace('÷','/').replace('\u2212','-');
            recalculate();
            // recalculate may have set a total; an empty expression must show none.
            if (newDisplayString.length() == 0){
                totalView.setText("");
            }
        }else{
            lastInputType = "";
            decimalPending = false;
        }
    }

    /**
     * Appends one key to both expressions under the rules below, then redraws the display; typing
     * keys that match no case change nothing but the redraw.
     */
    public final void appendInput(String str) {
        // At 140 characters every key through here is dropped without feedback.
        if (inputExpression.length() < 140) {
            switch (str) {
                // A second point in the same number is ignored through decimalPending.
                case ".":
                    if (!decimalPending) {
                        // A leading point gets a zero: "" becomes "0." and "5+" becomes "5+0.";
                        // after a percent the zero is multiplied in, so "5%" becomes "5%x0.".
                        if (inputExpression.length() == 0 || lastInputType.equals("operator")) {
                            this.inputExpression += "0";
                            evaluableExpression += "0";
                        } else if (lastInputType.equals("percent")) {
                            this.inputExpression += "x0";
                            evaluableExpression += "*0";
                        }
                        this.inputExpression += str;
                        evaluableExpression += str;
                        this.decimalPending = true;
                        this.lastInputType = "decimal";
                    }
                    break;
                // A new operator replaces a trailing one, so "5x" then "+" gives "5+"; on an empty
                // expression a zero is put in front, giving "0+".
                case "+":
                    if (this.lastInputType.equals("operator") && this.inputExpression.length() != 0) {
                        this.inputExpression = this.inputExpression.substring(0, this.inputExpression.length() - 1);
                        evaluableExpression = evaluableExpression.substring(0, evaluableExpression.length() - 1);
                    }
                    if (this.inputExpression.length() == 0) {
                        this.inputExpression += "0+";
                        evaluableExpression += "0+";
                    } else {
                        this.inputExpression += str;
                        evaluableExpression += str;
                    }
                    this.decimalPending = false;
                    this.lastInputType = "operator";
                    break;
                // Percent is only accepted right after a number, so "%%" and "+%" cannot form.
                case "%":
                    if (this.inputExpression.length() > 0 & !lastInputType.equals("percent") & !lastInputType.equals("operator")) {
                        this.inputExpression += str;
                        evaluableExpression += str;
                        this.lastInputType = "percent";
                        this.decimalPending = false;
                    }
                    break;
                // The display gets "x" while the evaluable form gets "*", keeping the two
                // expressions the same length.
                case "x":
                    if (this.lastInputType.equals("operator") && this.inputExpression.length() != 0) {
                        this.inputExpression = this.inputExpression.substring(0, this.inputExpression.length() - 1);
                        evaluableExpression = evaluableExpression.substring(0, evaluableExpression.length() - 1);
                    }
                    if (this.inputExpression.length() == 0) {
                        this.inputExpression += "0x";
                        evaluableExpression += "0*";
                    } else {
                        this.inputExpression += str;
                        evaluableExpression += "*";
                    }
                    this.decimalPending = false;
                    this.lastInputType = "operator";
                    break;
                // The display gets "÷" while the evaluable form gets "/".
                case "÷":
                    if (this.lastInputType.equals("operator") && this.inputExpression.length() != 0) {
                        this.inputExpression = this.inputExpression.substring(0, this.inputExpression.length() - 1);
                        evaluableExpression = evaluableExpression.substring(0, evaluableExpression.length() - 1);
                    }
                    if (this.inputExpression.length() == 0) {
                        this.inputExpression += "0÷";
                        evaluableExpression += "0/";
                    } else {
                        this.inputExpression += str;
                        evaluableExpression += "/";
                    }
                    this.decimalPending = false;
                    this.lastInputType = "operator";
                    break;
                // The display uses U+2212 while the evaluable form uses ASCII "-".
                case "\u2212":
                    if (this.lastInputType.equals("operator") && this.inputExpression.length() != 0) {
                        this.inputExpression = this.inputExpression.substring(0, this.inputExpression.length() - 1);
                        evaluableExpression = evaluableExpression.substring(0, evaluableExpression.length() - 1);
                    }
                    if (this.inputExpression.length() == 0) {
                        this.inputExpression += "0" + str;
                        evaluableExpression += "0-";
                    } else {
                        this.inputExpression += str;
                        evaluableExpression += "-";
                    }
                    this.decimalPending = false;
                    this.lastInputType = "operator";
                    break;
                // Digits and the double zero key share one path.
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                case "7":
                case "8":
                case "9":
                case "0":
                case "00":
                    // "00" on an empty expression is cut to a single "0" so no number starts with
                    // two zeros.
                    if (str.equals("00") & this.inputExpression.length() == 0) {
                        str = "0";
                    }
                    // A lone "0" is not followed by more zeros, so repeated zero keys keep the
                    // expression at "0".
                    if (!(this.inputExpression.equals("0") & (str.equals("0") || str.equals("00")))) {
                        // A number typed after a percent is multiplied in: "10%" then "5" gives
                        // "10%x5" and "10%*5".
                        if (this.lastInputType.equals("percent")) {
                            this.inputExpression += "x" + str;
                            evaluableExpression += "*" + str;
                        } else {
                            this.inputExpression += str;
                            evaluableExpression += str;
                        }
                    }
                    // decimalPending is left as is, so a point typed earlier in the same number
                    // still blocks a second one.
                    this.lastInputType = "operand";
                    // Each digit refreshes the running total, which also redraws the display.
                    recalculate();
                    break;
            }
            // The display is always redrawn from inputExpression, so the two stay identical after
            // every key.
            displayView.setText(formatWithOperatorColors(inputExpression));
        }
    }

    /**
     * Asks for write access to external storage, first showing a message with an OK action when
     * the system says an explanation is due.
     */
    public final void checkStoragePermission() {
        boolean provideRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (provideRationale) {
            final Snackbar snackbar = Snackbar.make(rootLayout,
                    "Write access is required to save result screenshot.", Snackbar.LENGTH_INDEFINITE);

            // Request the permission again.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 0 is the one onRequestPermissionsResult checks.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
            };

            snackbar.setAction("OK", listener);
            snackbar.show();
        } else {

            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

        // Only request code 0 is handled; any other code is ignored.
        if (requestCode == 0) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Snackbar snackbar = Snackbar.make(rootLayout,
                        "Write permission was granted. Screenshot captured.", Snackbar.LENGTH_SHORT);
                snackbar.show();
                // The screenshot the user asked for is taken right after access is granted.
                saveScreenshot();
            } else {
                // Permission request was denied.
                Snackbar snackbar = Snackbar.make(rootLayout,
                        "Write permission request was denied.", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    /**
     * Blanks every result view, including the display, and hides the tax and split rows; callers
     * that keep the expression must set the display again.
     */
    public void clearDisplay() {
        labelView1.setText("");
        displayView.setText("");
        taxAmountView.setText("");
        labelView2.setText("");
        totalView.setText("");
        cgstLabelView.setText("");
        cgstResultView.setText("");
        sgstLabelView.setText("");
        sgstResultView.setText("");
        displayRes1Layout.setVisibility(View.GONE);
        cgstLayout.setVisibility(View.GONE);
        sgstLayout.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Stores one calculation as a row of six text columns; the tax amount keeps its "+" or "-"
     * sign and the rate is stored as text such as "3.0".
     */
    public void saveToHistory(String in, String gstAmount, String output, String gstperc, String cgst, String sgst) {
        ContentValues contentValues;
        // A new helper is created on each call and kept in the shared DatabaseHolder field,
        // replacing whatever it held.
        DatabaseHolder.helper = new HistoryDatabaseHelper(getContext());
        SQLiteDatabase db = DatabaseHolder.helper.getWritableDatabase();
        contentValues = new ContentValues();
        /* Values to store */
        contentValues.put("input", in);
        contentValues.put("gstamt", gstAmount);
        contentValues.put("output", output);
        contentValues.put("gst", gstperc);
        contentValues.put("cgst", cgst);
        contentValues.put("sgst", sgst);
        db.insert("historyTable", null, contentValues);
        // The database is closed after the single insert, so nothing stays open between calls.
        db.close();
    }

    /**
     * Splits a tax amount and its rate by splitPercent: with 6.0 and 3.0 each half is 3.00 at "TAX
     * [1.5%]"; with rate 28.0 the labels read "TAX [14.0%]" because the rate is shown as a double.
     */
    public void updateTaxResults(double taxAmount, double percent){
        cgstAmount = (taxAmount*splitPercent)/100;
        cgstValue = (percent*splitPercent)/100;
        sgstAmount = ((100-splitPercent)*taxAmount)/100;
        sgstValue = ((100-splitPercent)*percent)/100;
        cgstLabelView.setText("TAX [" + cgstValue + "%]");
        // Each half is rounded on its own, so the two halves can differ by a cent from the rounded
        // whole.
        cgstResultView.setText(String.valueOf(roundMoney(cgstAmount)));
        sgstLabelView.setText("TAX [" + sgstValue + "%]");
        sgstResultView.setText(String.valueOf(roundMoney(sgstAmount)));
    }

    /**
     * Shows only the tax row; the split row layouts are not touched here.
     */
    public void showResultPanel(){
        displayRes1Layout.setVisibility(View.VISIBLE);
    }

    /**
     * True when the text holds any arithmetic symbol in either display or evaluable form, with "%"
     * and "x" counting as operators.
     */
    public boolean containsOperator(String str) {
        if (str.contains("+") | str.contains("-") | str.contains("\u2212")| str.contains("*") | str.contains("/") | str.contains("%") | str.contains("x")| str.contains("÷")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the running total for the current input, keeping the last good total when the new
     * expression does not evaluate.
     */
    public void recalculate() {
    //Recalculates the running result for the current input
        evaluableExpression = expandPercent(evaluableExpression);       //expand %
        // Read before clearDisplay wipes it, so it can be put back if evaluation fails.
        String result = totalView.getText().toString();                 //store current result in temp variable
        clearDisplay();
        // clearDisplay also blanked the display, so the expression is shown again here.
        displayView.setText(formatWithOperatorColors(inputExpression));

        String expectedResult = calculator.calculate(inputExpression, evaluableExpression);  //calculate the value of the new string

        //if new result is not valid show previous result
        if (!expectedResult.equals("Error")) {
            totalView.setText(stripTrailingZero(expectedResult));
        } else {
            totalView.setText(result);
        }

        //Clear the result panel if no operator exists in input string
        if (!containsOperator(evaluableExpression)){
            totalView.setText("");
        }
    }

    /**
     * Colours each operator character, found one at a time with containsOperator, using the
     * operator colour; "12+3" gets one span covering the "+".
     */
    public final Spannable formatWithOperatorColors(String input){
        Spannable spanText = new SpannableString(input);
        ArrayList<Integer> pos = new ArrayList<>();

        if (containsOperator(input)) {
            for (int i = 0; i < input.length(); i++) {
                String str = "";
                str = str + input.charAt(i);
                if (containsOperator(str)) {
                    pos.add(i);
                }
            }

            for (int i = 0; i<pos.size(); i++){
                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorOperator)), pos.get(i), pos.get(i)+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanText;
    }

    /**
     * Rewrites each "%" into arithmetic, leftmost first, until none is left; expanded text holds
     * no "%", so the loop ends.
     */
    public final String expandPercent(String input){
        String stringBef, stringAft;               //Working variables to hold string
        String expandedResult = input;

        while (expandedResult.contains("%")){
            // Each pass replaces the whole string, so the next "%" is found in the rewritten text.
            int percentIndex = expandedResult.indexOf("%");             //Get the index of the first % found

            stringBef = expandedResult.substring(0, percentIndex);            //Fetch the whole string before %
            stringAft = expandedResult.substring(percentIndex+1, expandedResult.length());  //Fetch the whole string after %

            int counter = percentIndex;
            String temp;
            String opSign;
            // Walks left from the percent over digits and points to find the operator that
            // precedes its number; the walk stops at index 0 if none is met.
            do {
                temp = expandedResult.substring(counter-1, counter);
                counter--;
                if (counter>0){
                    if (!".0123456789".contains(temp)){
                        break;
                    }
                }
            } while (counter > 0);
            // opSign is the last character the walk read: the operator when one was found, or the
            // first digit when the percent number starts the expression.
            opSign = temp;

            /*If only a number precedes the %, it becomes a plain percentage.
            Otherwise the percentage is applied to the operand before the operator.
             */
            if (".0123456789".contains(opSign)){
                expandedResult = "(" + "1*(" + stringBef.substring(0, percentIndex) + "/100)" + ")" + stringAft;
            }else{
                // An operator before it applies the percentage to the left operand: "200+10%"
                // becomes "(200)*(1+(10/100))", which is 220.
                String leftOperand = stringBef.substring(0, counter);
                expandedResult = "("+leftOperand+")" + "*" + "(" + "1" + opSign + "(" + stringBef.substring(counter + 1, percentIndex) + "/100)" + ")" + stringAft;
            }
        }

        return expandedResult;
    }

    /**
     * Trims only an exact ".0" ending after the first point: "12.0" becomes "12", while "12.50"
     * and "1.0+2.0" are returned unchanged.
     */
    public final String stripTrailingZero(String string){

        if (!string.contains(".")){
            return string;          //Return string unchanged if not contain any decimal
        }else {
            //From the first decimal in string to the last character
            int firstDecimalIndex = string.indexOf(".");
            String strippingDot = string.substring(firstDecimalIndex, string.length());
            if (strippingDot.equals(".0")) {
                //Fetch the string up until the decimal
                return string.substring(0, firstDecimalIndex);
            } else
                return string;
        }
    }

    /**
     * Rounds a double to two places, half up, via its Double.toString form: 1.005 becomes 1.01 and
     * 2.344 becomes 2.34.
     */
    public static BigDecimal roundMoney(double number) {
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Captures the whole window, watermarks it and writes a PNG into a fixed folder under external
     * storage, then asks the media scanner to index the file.
     */
    public final void saveScreenshot() {
        // The file name takes no spaces or colons, which external storage refuses.
        CharSequence now = DateFormat.format("yyyy-MM-dd_hh-mm-ss", new Date());
        // make sure the output folder exists on external storage
        File externalFolder = new File(Environment.getExternalStorageDirectory() + "/UAEVATCalculator");
        if (!externalFolder.exists()) {
            externalFolder.mkdirs();
        }
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/UAEVATCalculator/Screenshot_"
                    + now + ".png";

            // create bitmap from the window's root view
            View screen = getActivity().getWindow().getDecorView().getRootView();
            // The drawing cache is copied into a new bitmap before it is turned off, since turning
            // it off can release the cached bitmap.
            screen.setDrawingCacheEnabled(true);
            Bitmap unwatermarkedBitmap = Bitmap.createBitmap(screen.getDrawingCache());
            screen.setDrawingCacheEnabled(false);
            Bitmap watermarked = drawAppWatermark(unwatermarkedBitmap);
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);

            int quality = 100;
            // PNG is lossless, so the quality value has no effect on the output.
            watermarked.compress(Bitmap.CompressFormat.PNG, quality, outputStream);

            outputStream.flush();
            outputStream.close();
            Toast.makeText(getContext(), "Screen captured successfully", Toast.LENGTH_SHORT)
                    .show();

            // The scan broadcast lets gallery apps find the new image without waiting for a
            // rescan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
            // The catch takes any Throwable, so file errors and out-of-memory errors both end in
            // this message.
            Toast.makeText(getContext(), "Unable to take screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a copy of the screenshot with the launcher icon and the app name drawn on top; the
     * screenshot bitmap itself is left as it was.
     */
    public final Bitmap drawAppWatermark(Bitmap screen) {
        String appName = getResources().getString(R.string.app_name);

        Bitmap bmOverlay = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), screen.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(screen, 0, 0, null);
        // The icon goes near the top left at (10, 20), with the name to its right; both are in
        // pixels of the captured bitmap.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 10, 20, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(32);
        // The paint keeps its default colour, and the text baseline sits at y = 80 in 32 pixel
        // text.
        canvas.drawText(appName, 120, 80, paint);
        return bmOverlay;
    }

}
