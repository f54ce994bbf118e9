/*
 * Bundles a knowledge item with a subtitle and a subject id, all set by the constructor and left
 * as public, reassignable fields.
 */
package com.prirerix.home.main.subject.entities;

public class RxSubjectKnowledgeItem {

        public SubjectBean.KnowledgeItem knowledgeItem;
        public String mSubTitle;
        public String mSubjectId;

        public RxSubjectKnowledgeItem(SubjectBean.KnowledgeItem knowledgeItem, String mSubTitle, String mSubjectId){
            this.knowledgeItem = knowledgeItem;
            this.mSubTitle = mSubTitle;
            this.mSubjectId = mSubjectId;
        }
    }
