/*
 * Groups three nested service responses, each null until assigned.
 */
package com.obvoza.android.model;

public class BackOfficeOtherService {
  public TmoResponse tmo_response;
  public TrmResponse trm_response;
  public BackOfficeResponse backoffice_response;
}
