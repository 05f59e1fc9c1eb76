/*
 * Loads province and city catalogs for a given language through suspending calls that return
 * DiscoveryResult; cities are requested for one province id at a time.
 */
package com.app.pulsing.feature.discover.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryCityCatalog
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvinceCatalog

interface DiscoveryLocationCatalogRepository {
  suspend fun provinces(language: AppLanguage): DiscoveryResult<DiscoveryProvinceCatalog>

  suspend fun cities(
    provinceId: String,
    language: AppLanguage,
  ): DiscoveryResult<DiscoveryCityCatalog>
}
