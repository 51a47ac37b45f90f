// Stand-in for the selecttimelib date picker: the popup's callback (month 1-12).
package location.hykj.com.selecttimelib;

public interface SelectTimeWheelPopWOnClick {
    void sureOnClick(int year, int month, int day, int hour, int min);

    void cancleOnClick();
}
