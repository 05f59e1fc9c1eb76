package com.app.pulsing.feature.subscription.data.local
