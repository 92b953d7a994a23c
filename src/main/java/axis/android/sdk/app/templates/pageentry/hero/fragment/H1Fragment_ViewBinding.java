/*
 * Fills the target's view fields from a source view and nulls them again on unbind. Every lookup
 * is optional, so a layout may leave out any of these ids and the matching field is then simply
 * null; code reading these fields must allow for that. unbind clears exactly the 25 fields the
 * constructor set, and works only once.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.todtv.tod.R;

public class H1Fragment_ViewBinding implements Unbinder {
    /**
     * Private, so a subclass binding keeps its own reference to the target and calls super.unbind
     * to clear these fields.
     */
    private H1Fragment target;

    public H1Fragment_ViewBinding(H1Fragment target, View source) {
        this.target = target;
        target.imgHeroContainer = Utils.findOptionalViewAsType(source, R.id.img_hero, "field 'imgHeroContainer'", ImageContainer.class);
        target.imgBrandedTitleContainer = Utils.findOptionalViewAsType(source, R.id.img_branded_title, "field 'imgBrandedTitleContainer'", ImageView.class);
        target.imgBadgeContainer = Utils.findOptionalViewAsType(source, R.id.img_badge, "field 'imgBadgeContainer'", ImageView.class);
        target.txtBadge = Utils.findOptionalViewAsType(source, R.id.txt_badge, "field 'txtBadge'", TextView.class);
        target.imgAssetTitleLogo = Utils.findOptionalViewAsType(source, R.id.img_asset_title_logo, "field 'imgAssetTitleLogo'", ImageView.class);
        target.txtAssetTitle = Utils.findOptionalViewAsType(source, R.id.txt_asset_title, "field 'txtAssetTitle'", TextView.class);
        target.txtMetaDataDescription = Utils.findOptionalViewAsType(source, R.id.txt_meta_data, "field 'txtMetaDataDescription'", TextView.class);
        target.txtTagLine = Utils.findOptionalViewAsType(source, R.id.txt_tag_line, "field 'txtTagLine'", TextView.class);
        target.metaDataContentLayout = Utils.findOptionalViewAsType(source, R.id.meta_data_content, "field 'metaDataContentLayout'", LinearLayout.class);
        // Unlike the other lookups, this is a bare findViewById: it gives null when the view is
        // absent, but it does no type check against the field and carries no field name for
        // errors.
        target.gradientLayout = source.findViewById(R.id.gradient_view_layout);
        // The event day and time texts are bound separately from their holder, so a layout may
        // contain the holder without them or the reverse, and each field must be checked on its
        // own.
        target.holderEventDateTime = Utils.findOptionalViewAsType(source, R.id.holder_event_date_time, "field 'holderEventDateTime'", LinearLayout.class);
        target.txtDayOfEvent = Utils.findOptionalViewAsType(source, R.id.txt_day_of_event, "field 'txtDayOfEvent'", TextView.class);
        target.txtTimeOfEvent = Utils.findOptionalViewAsType(source, R.id.txt_time_of_event, "field 'txtTimeOfEvent'", TextView.class);
        target.actionHolder = Utils.findOptionalViewAsType(source, R.id.action_holder, "field 'actionHolder'", ConstraintLayout.class);
        // btnTrailer and btnMoreInfo are bound as TextView, so any TextView subclass satisfies
        // them, while btnWatch must be a Button.
        target.btnTrailer = Utils.findOptionalViewAsType(source, R.id.btn_trailer, "field 'btnTrailer'", TextView.class);
        target.btnWatch = Utils.findOptionalViewAsType(source, R.id.btn_watch, "field 'btnWatch'", Button.class);
        // The countdown group is the holder, the badge, the competition and stage labels and the
        // four seconds-to-days counters, each bound independently.
        target.countdownHolder = Utils.findOptionalViewAsType(source, R.id.countdown_holder, "field 'countdownHolder'", ConstraintLayout.class);
        target.imgBadgeCountdown = Utils.findOptionalViewAsType(source, R.id.img_badge_countdown, "field 'imgBadgeCountdown'", ImageView.class);
        target.txtCompetitionCountdown = Utils.findOptionalViewAsType(source, R.id.txt_competition, "field 'txtCompetitionCountdown'", TextView.class);
        target.txtStageCountdown = Utils.findOptionalViewAsType(source, R.id.txt_stage, "field 'txtStageCountdown'", TextView.class);
        target.txtSecCountdown = Utils.findOptionalViewAsType(source, R.id.txt_sec_countdown, "field 'txtSecCountdown'", TextView.class);
        target.txtMinCountdown = Utils.findOptionalViewAsType(source, R.id.txt_min_countdown, "field 'txtMinCountdown'", TextView.class);
        target.txtHoursCountdown = Utils.findOptionalViewAsType(source, R.id.txt_hours_countdown, "field 'txtHoursCountdown'", TextView.class);
        target.txtDaysCountdown = Utils.findOptionalViewAsType(source, R.id.txt_days_countdown, "field 'txtDaysCountdown'", TextView.class);
        target.btnMoreInfo = Utils.findOptionalViewAsType(source, R.id.btn_more_info, "field 'btnMoreInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        H1Fragment target = this.target;
        // The check runs before any field is touched, so a second unbind throws and leaves the
        // target unchanged.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the views of the source hierarchy.
        target.imgHeroContainer = null;
        target.imgBrandedTitleContainer = null;
        target.imgBadgeContainer = null;
        target.txtBadge = null;
        target.imgAssetTitleLogo = null;
        target.txtAssetTitle = null;
        target.txtMetaDataDescription = null;
        target.txtTagLine = null;
        target.metaDataContentLayout = null;
        target.gradientLayout = null;
        target.holderEventDateTime = null;
        target.txtDayOfEvent = null;
        target.txtTimeOfEvent = null;
        target.actionHolder = null;
        target.btnTrailer = null;
        target.btnWatch = null;
        target.countdownHolder = null;
        target.imgBadgeCountdown = null;
        target.txtCompetitionCountdown = null;
        target.txtStageCountdown = null;
        target.txtSecCountdown = null;
        target.txtMinCountdown = null;
        target.txtHoursCountdown = null;
        target.txtDaysCountdown = null;
        target.btnMoreInfo = null;
    }
}
