// Stand-in for WheelView's IPickerViewData: an item that names its own text on a wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
