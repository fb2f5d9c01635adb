package app.scanner.ui

/** Handed to IVipService.queryVipInfo; VipManager keeps only the flag it is queried with. */
interface VipInfoCallback
