/*
 * A ViewModel that holds no state and adds no methods.
 */
package com.lemon.instawizard.ui.charts;

import androidx.lifecycle.ViewModel;

public class ChartsViewModel extends ViewModel {
}
