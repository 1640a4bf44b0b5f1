/*
 * Launch activity that calls AKS.vs in onCreate and prints the returned key to standard output.
 */
package com.privodex.test;

import android.app.Activity;
import android.os.Bundle;

import com.privodex.support.dex.AKS;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = AKS.vs(this);
        System.out.println("result="+result);
    }
}
