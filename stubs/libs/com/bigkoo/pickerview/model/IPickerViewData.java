// Stand-in for Android-PickerView (no registry serves it): an item that names itself on the wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
