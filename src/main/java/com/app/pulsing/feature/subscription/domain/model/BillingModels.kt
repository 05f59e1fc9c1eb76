package com.app.pulsing.feature.subscription.domain.model
