/*
 * Single-method callback that receives one BangContribution.ContributionItem on an attention
 * click.
 */
package com.lanravo.lib_bang.MaMaHelp;

import com.lanravo.entity.BangContribution;

public interface AttentionOnClickListener {
    void attentionOnClick(BangContribution.ContributionItem c);
}
