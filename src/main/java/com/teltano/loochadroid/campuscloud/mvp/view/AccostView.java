/*
 * Callbacks for sending an accost: a hint countdown, a gender-based hint, an alert by resource id
 * and submitting the comment. It also holds the PickupAmount choices.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface AccostView extends BaseView {
    void initHintCountdown();
    void setHintByGender(int gender);
    void showAlert(int content);
    void submitComment();

    /**
     * How many nearby users one accost goes to.
     */
    enum PickupAmount {
        /**
         * Each constant pairs a type code with a user count and a credit value. In both constants
         * the credit equals the count, 20 and 50.
         */
        TWENTY(1, 20, 20), FIFTY(2, 50, 50);

        private final int type;
        private final int count;
        private final int credit;

        PickupAmount(int type, int count, int credit) {
            this.type = type;
            this.count = count;
            this.credit = credit;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public int getCredit() {
            return credit;
        }
    }
}
